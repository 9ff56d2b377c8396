/*
 * Carries a client id with user identity details and an expiry stamp fixed at construction. The
 * public constructor sets every field, and afterwards only secureId can change, so the expiry and
 * the other values stay as built. Every field except clientId is marked hidden, so clientId is the
 * only property the generated Swagger model documents.
 */
package com.galrivio.ap.components.loginmodule.service.object;

import io.swagger.annotations.ApiModelProperty;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;

public class ApLoginTrustedApplicationToken {
    private String clientId;
    @ApiModelProperty (hidden = true)
    private String userName;
    @ApiModelProperty (hidden = true)
    private String secureId;
    @ApiModelProperty (hidden = true)
    private String firstName;
    @ApiModelProperty (hidden = true)
    private String lastName;
    @ApiModelProperty (hidden = true)
    private String deploymentId;
    @ApiModelProperty (hidden = true)
    private String email;
    @ApiModelProperty (hidden = true)
    private long requestExpirationTime;

    /**
     * The no-argument constructor is private, so outside code cannot create an instance with all
     * fields empty.
     */
    private ApLoginTrustedApplicationToken(){
    }

    /**
     * Parameters run clientId, secureId, deploymentId, userName, then the names and email, which
     * is not the field order, so positional string arguments must follow this list. The expiry is
     * in epoch seconds: the current UTC instant plus 525600 × 60 = 31,536,000 seconds.
     */
    public ApLoginTrustedApplicationToken(String clientId, String secureId, String deploymentId, String userName, String firstName, String lastName, String email) {
        this.clientId = clientId;
        this.userName = userName;
        this.secureId = secureId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.deploymentId = deploymentId;
        this.email = email;
        // 525600 minutes = 365 days
        this.requestExpirationTime = OffsetDateTime.now(ZoneOffset.UTC).plusMinutes(525600L).toEpochSecond(); 
    }

    public String getClientId() {
        return clientId;
    }

    public String getUserName() {
        return userName;
    }

    public String getSecureId() {
        return secureId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDeploymentId() {
        return deploymentId;
    }

    public String getEmail() {
        return email;
    }
    public long getRequestExpirationTime() {
        return requestExpirationTime;
    }

    /**
     * This is the only mutator; replacing secureId leaves requestExpirationTime unchanged.
     */
    public void setSecureId(String secureId) {
        this.secureId = secureId;
    }

   

    
    
    @Override
    public String toString() {
        return "ApLoginTrustedApplicationToken [clientId=" + clientId + ", userName=" + userName + ", secureId="
                + secureId + ", firstName=" + firstName + ", lastName=" + lastName + ", deploymentId=" + deploymentId
                + ", email=" + email + ", requestExpirationTime=" + requestExpirationTime + "]";
    }
    
   
    
    
}
