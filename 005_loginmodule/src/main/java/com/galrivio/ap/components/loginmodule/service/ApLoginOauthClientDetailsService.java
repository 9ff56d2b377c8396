/*
 * Reads and updates per-client OAuth token validity settings, turning repository entities into
 * service objects. Every method reaches storage through the repository injected by the autowired
 * setter. Lookups by client ID throw EntityNotFoundException when no row matches. The edit methods
 * copy only positive validity values onto the loaded entity, save it, and return the saved entity
 * mapped through the shared conversion method.
 */
package com.galrivio.ap.components.loginmodule.service;

import com.galrivio.ap.components.loginmodule.model.ApLoginOauthClientDetailsEntity;
import com.galrivio.ap.components.loginmodule.repository.IApLoginOauthClientDetailsRepository;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginOauthClientDetails;
import com.galrivio.ap.components.loginmodule.util.ApLoginUtility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.management.InvalidAttributeValueException;
import javax.persistence.EntityNotFoundException;
import javax.validation.constraints.NotEmpty;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation=Propagation.SUPPORTS, readOnly=true)
public class ApLoginOauthClientDetailsService implements IApLoginOauthClientDetailsService{
	
	private IApLoginOauthClientDetailsRepository oauthClientDetailsRepository;

	@Override
	public final List<ApLoginOauthClientDetails> findAll() throws InvalidAttributeValueException {
		List<ApLoginOauthClientDetailsEntity> oauthClientDetails = getOauthClientDetailsRepository().findAll();
		List<ApLoginOauthClientDetails> oauthClientDetailsObject = new ArrayList<>();
		// Entities are converted one by one in the order the repository returns them. An empty
		// repository yields an empty list, and a conversion exception aborts the whole listing.
		Iterator<ApLoginOauthClientDetailsEntity> itr = oauthClientDetails.iterator();
		while(itr.hasNext()){
			oauthClientDetailsObject.add(getApLoginOauthClientDetailObject(itr.next()));
		}
		return oauthClientDetailsObject;
	}

	@Override
	public final ApLoginOauthClientDetails editClientTokenValidity(ApLoginOauthClientDetails oauthClientDetails,
			String clientId) throws InvalidAttributeValueException {
		ApLoginOauthClientDetailsEntity oauthClientDetail = getOauthClientDetailsRepository().findByClientId(clientId);
		if(oauthClientDetail == null)
			throw new EntityNotFoundException("CLIENT_NOT_EXIST");
		
		// A null, zero or negative value such as -5 leaves the stored validity unchanged. A caller
		// can therefore update only the refresh validity by sending a null access validity.
		if(oauthClientDetails.getAccessTokenValidity()!=null && oauthClientDetails.getAccessTokenValidity() >0)
			oauthClientDetail.setAccessTokenValidity(oauthClientDetails.getAccessTokenValidity());
		if(oauthClientDetails.getRefreshTokenValidity()!=null && oauthClientDetails.getRefreshTokenValidity() >0)
			oauthClientDetail.setRefreshTokenValidity(oauthClientDetails.getRefreshTokenValidity());
		
		return getApLoginOauthClientDetailObject(
				getOauthClientDetailsRepository().save(oauthClientDetail));
	}

	@Override
	public final ApLoginOauthClientDetails editAccessTokenValidity(String accessTokenValidity, String clientId)
			throws InvalidAttributeValueException {
		ApLoginOauthClientDetailsEntity oauthClientDetail = getOauthClientDetailsRepository().findByClientId(clientId);
		if(oauthClientDetail == null)
			throw new EntityNotFoundException("CLIENT_NOT_EXIST");
		
		// The text is parsed with Integer.valueOf, so input like "abc" throws
		// NumberFormatException. "3600" stores 3600, while "0" or "-1" keeps the current value.
		if(accessTokenValidity!=null && Integer.valueOf(accessTokenValidity) >0)
			oauthClientDetail.setAccessTokenValidity(Integer.valueOf(accessTokenValidity));
		
		// The returned object comes from the entity that save hands back, so it holds the values
		// as persisted.
		return getApLoginOauthClientDetailObject(
				getOauthClientDetailsRepository().save(oauthClientDetail));
	}
	
	public final ApLoginOauthClientDetails getApLoginOauthClientDetailObject(
			ApLoginOauthClientDetailsEntity oauthClientDetailsEntity) throws InvalidAttributeValueException {

		ApLoginOauthClientDetails oauthClientDetailObject = new ApLoginOauthClientDetails();

		oauthClientDetailObject.setId(oauthClientDetailsEntity.getId());
		oauthClientDetailObject.setClientId(oauthClientDetailsEntity.getClientId());
		oauthClientDetailObject.setAccessTokenValidity(oauthClientDetailsEntity.getAccessTokenValidity());
		oauthClientDetailObject.setRefreshTokenValidity(oauthClientDetailsEntity.getRefreshTokenValidity());
		oauthClientDetailObject.setCreatedBy(oauthClientDetailsEntity.getCreatedBy());
		// Creation and update times are converted through ApLoginUtility rather than copied,
		// unlike the other fields.
		oauthClientDetailObject.setCreatedAt(ApLoginUtility.convertStringToDate((oauthClientDetailsEntity.getCreatedAt())));
		oauthClientDetailObject.setUpdatedBy(oauthClientDetailsEntity.getUpdatedBy());
		oauthClientDetailObject.setUpdatedAt(ApLoginUtility.convertStringToDate((oauthClientDetailsEntity.getUpdatedAt())));
		return oauthClientDetailObject;
	}

	public IApLoginOauthClientDetailsRepository getOauthClientDetailsRepository() {
		return oauthClientDetailsRepository;
	}

	/**
	 * The repository arrives by setter injection; until it is set, every service method fails on
	 * the null field.
	 */
	@Autowired
	public void setOauthClientDetailsRepository(IApLoginOauthClientDetailsRepository oauthClientDetailsRepository) {
		this.oauthClientDetailsRepository = oauthClientDetailsRepository;
	}

	@Override
	public ApLoginOauthClientDetails getClientTokenValidity(@NotEmpty String clientId)
			throws InvalidAttributeValueException {
		ApLoginOauthClientDetailsEntity oauthClientDetail = getOauthClientDetailsRepository().findByClientId(clientId);
		if(oauthClientDetail == null)
			throw new EntityNotFoundException("CLIENT_NOT_EXIST");
		// The entity is mapped without any save, so this lookup changes nothing.
		return getApLoginOauthClientDetailObject(oauthClientDetail);
	}
}
