/*
 * Exercises the login-administration API of the running program: users, passwords, sessions,
 * groups, roles and privileges. Each test draws a base-36 suffix, and most build a new privilege,
 * role, group and user from it through groupWithRole and createUser, so names do not clash across
 * tests or runs. Admin calls go through the call helper, which asserts the status and parses the
 * JSON. Sign-in, token refresh and requests made as the test user go through a RestTemplate of
 * their own that never throws on error statuses. Disabling, deleting, password changes and logout
 * are each followed by a sign-in, refresh or request that shows their effect on sessions.
 */
package com.galrivio.ap.services.loginmodule.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

/** Users, passwords and sessions, groups, roles, privileges. */
class ApLoginAdministrationJobTest {

    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * Shared by signIn, refresh and asUser, and configured once in the static block below.
     */
    private static final RestTemplate REST = new RestTemplate();

    static {
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        // a 401 answer to a streamed POST cannot be read back otherwise
        factory.setOutputStreaming(false);
        REST.setRequestFactory(factory);
        // Making hasError return false turns every status into a ResponseEntity, so the tests can
        // assert 401, 400 or 412 directly instead of catching exceptions.
        REST.setErrorHandler(new DefaultResponseErrorHandler() {
            @Override
            public boolean hasError(org.springframework.http.client.ClientHttpResponse response) {
                return false;
            }
        });
    }

    private static String suffix() {
        // Base 36 shortens the number: nanoTime modulo one billion, say 123456789, becomes 21i3v9.
        // Both digits and lower-case letters can appear in the result.
        return Long.toString(System.nanoTime() % 1_000_000_000L, 36);
    }

    /** Privilege names take capital letters only. */
    private static String letters(String s) {
        StringBuilder out = new StringBuilder();
        // Upper-cases the text and maps each digit to a letter, 0 to A through 9 to J, keeping
        // other characters as they are. For example, 21i3v9 becomes CBIDVJ.
        s.toUpperCase().chars().forEach(c -> out.append((char) (Character.isDigit(c) ? 'A' + c - '0' : c)));
        return out.toString();
    }

    private static JsonNode call(HttpMethod method, String path, Object body, int status) throws Exception {
        ResponseEntity<String> answer = RunningProgram.call(method, path, body);
        // The description carries the method, path and body, so a wrong status shows what the
        // server said. A null body is returned as null instead of being parsed.
        assertThat(answer.getStatusCodeValue()).as(method + " " + path + ": " + answer.getBody()).isEqualTo(status);
        return answer.getBody() == null ? null : JSON.readTree(answer.getBody());
    }

    /** Creates a privilege, a role on it and a group holding the role; returns the group name. */
    private static String groupWithRole(String s) throws Exception {
        // The prefix plus the letters keeps the name in capitals, so suffix 21i3v9 gives
        // TEST_PCBIDVJ. The role and group use r and g plus the raw suffix.
        String privilege = "TEST_P" + letters(s);
        // The order is required: the role names the privilege and the group names the role, so
        // each must exist before the next one is created.
        assertThat(call(HttpMethod.POST, "/api/v1/privilege", Map.of("name", privilege, "displayName", "Test " + s,
                "description", "Privilege of the login tests"), 201).get("message").asText()).isEqualTo("PRIVILEGE_CREATED");
        call(HttpMethod.POST, "/api/v1/role", Map.of("name", "r" + s, "displayName", "Role " + s,
                "privilege", privilege), 201);
        call(HttpMethod.POST, "/api/v1/group", Map.of("name", "g" + s, "displayName", "Group " + s,
                "description", "Group of the login tests", "role", "r" + s), 201);
        return "g" + s;
    }

    private static long createUser(String s, String password) throws Exception {
        // The user is placed in the new group, so every createUser call also creates a privilege,
        // a role and a group with the same suffix.
        JsonNode created = call(HttpMethod.POST, "/api/v1/user", Map.of("username", "u" + s, "firstName", "Ann",
                "lastName", "Lee", "password", password, "email", "u" + s + "@example.com",
                "groupNames", groupWithRole(s)), 201);
        assertThat(created.get("message").asText()).isEqualTo("USER_CREATE_SUCCESS");
        // The new user's id arrives in data and is used for all the id-based calls.
        return created.get("data").asLong();
    }

    /** Signs in over /oauth/token as the given user. */
    private static ResponseEntity<Map> signIn(String user, String password) {
        HttpHeaders headers = new HttpHeaders();
        // The client is identified by Basic authentication while the user name and password travel
        // in the form, as the OAuth2 password grant expects.
        headers.setBasicAuth("clientapp", "galrivio");
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("grant_type", "password");
        form.add("username", user);
        form.add("password", password);
        // The answer is read as a Map. When sign-in is refused, the status is not 200, which is
        // what the tests check.
        return REST.postForEntity(RunningProgram.BASE_URL + "/oauth/token", new HttpEntity<>(form, headers), Map.class);
    }

    /** Refreshes the token of a sign-in, at /oauth/token and at /api/v1/user/refresh-token; returns both statuses. */
    private static int[] refresh(ResponseEntity<Map> signIn) {
        HttpHeaders headers = new HttpHeaders();
        headers.setBearerAuth((String) signIn.getBody().get("access_token"));
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The API refresh takes the access token as the bearer and the refresh token as a JSON
        // string literal, hence the added quotes.
        int api = REST.exchange(RunningProgram.BASE_URL + "/api/v1/user/refresh-token", HttpMethod.POST,
                new HttpEntity<>("\"" + signIn.getBody().get("refresh_token") + "\"", headers), String.class)
                .getStatusCodeValue();
        // The second refresh uses the standard refresh_token grant with fresh headers, so the
        // bearer header of the first call is not sent.
        headers = new HttpHeaders();
        headers.setBasicAuth("clientapp", "galrivio");
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("grant_type", "refresh_token");
        form.add("refresh_token", (String) signIn.getBody().get("refresh_token"));
        // The API status comes first and the OAuth status second, matching containsExactly(412,
        // 400) in the tests.
        return new int[] { api, REST.postForEntity(RunningProgram.BASE_URL + "/oauth/token",
                new HttpEntity<>(form, headers), Map.class).getStatusCodeValue() };
    }

    private static ResponseEntity<String> asUser(String token, HttpMethod method, String path) {
        HttpHeaders headers = new HttpHeaders();
        headers.setBearerAuth(token);
        // The request carries only the user's bearer token, so the answer shows what that user's
        // own session may do.
        return REST.exchange(RunningProgram.BASE_URL + path, method, new HttpEntity<>(headers), String.class);
    }

    @Test
    void userIsCreatedFoundEditedDisabledDeletedAndRestored() throws Exception {
        String s = suffix();
        // Creates the user with its privilege, role and group. The id is then used for the edit,
        // disable, delete and undo calls.
        long id = createUser(s, "Secret123");

        assertThat(call(HttpMethod.GET, "/api/v1/user/validate?userName=u" + s, null, 200).get("message").asText())
                .isEqualTo("USERNAME_EXISTS");
        assertThat(call(HttpMethod.GET, "/api/v1/user/user?username=u" + s, null, 200).at("/data/email").asText())
                .isEqualTo("u" + s + "@example.com");
        assertThat(call(HttpMethod.GET, "/api/v1/user", null, 200).get("data").toString()).contains("u" + s);

        // A PUT carrying only firstName changes that field, and the GET that follows confirms it.
        assertThat(call(HttpMethod.PUT, "/api/v1/user/" + id, Map.of("firstName", "Berta"), 200).get("message")
                .asText()).isEqualTo("USER_MODIFY_SUCCESS");
        assertThat(call(HttpMethod.GET, "/api/v1/user/" + id, null, 200).at("/data/firstName").asText())
                .isEqualTo("Berta");

        // The session is taken before disabling, so that refresh can be tried with a token issued
        // while the user was still active.
        ResponseEntity<Map> session = signIn("u" + s, "Secret123");
        call(HttpMethod.PUT, "/api/v1/user/disable/" + id, null, 200);
        // A disabled user cannot sign in, even with the right password.
        assertThat(signIn("u" + s, "Secret123").getStatusCodeValue()).isNotEqualTo(200);
        // a disabled or deleted user gets no new token for the one it holds
        assertThat(refresh(session)).containsExactly(412, 400);
        // After re-enabling, sign-in works again, and a new session is taken for the check after
        // deletion.
        call(HttpMethod.PUT, "/api/v1/user/enable/" + id, null, 200);
        session = signIn("u" + s, "Secret123");
        assertThat(session.getStatusCodeValue()).isEqualTo(200);

        assertThat(call(HttpMethod.DELETE, "/api/v1/user/" + id, null, 200).get("message").asText())
                .isEqualTo("USER_DELETE_SUCCESS");
        // Refreshing after deletion gives the same pair of statuses as after disabling.
        assertThat(refresh(session)).containsExactly(412, 400);
        assertThat(call(HttpMethod.GET, "/api/v1/user/validate?userName=u" + s, null, 200).get("message").asText())
                .isEqualTo("USERNAME_NOT_EXISTS");

        // Undo restores the deleted user, so the name is reported as existing again.
        assertThat(call(HttpMethod.PUT, "/api/v1/user/" + id + "/delete/undo", null, 200).get("message").asText())
                .isEqualTo("UNDO_SUCCESSFUL_MSG");
        assertThat(call(HttpMethod.GET, "/api/v1/user/validate?userName=u" + s, null, 200).get("message").asText())
                .isEqualTo("USERNAME_EXISTS");
        // An id one million above the real one is expected to match no deleted user, so undo
        // answers 404.
        call(HttpMethod.PUT, "/api/v1/user/" + (id + 1_000_000) + "/delete/undo", null, 404);
    }

    @Test
    void userCreationRefusesWeakPasswordAndTakenName() throws Exception {
        String s = suffix();
        // The password weak must be refused; the body only has to mention PASSWORD.
        ResponseEntity<String> weak = RunningProgram.call(HttpMethod.POST, "/api/v1/user", Map.of("username", "w" + s,
                "firstName", "Ann", "lastName", "Lee", "password", "weak", "email", "w" + s + "@example.com"));
        assertThat(weak.getStatusCodeValue()).isBetween(400, 499);
        assertThat(weak.getBody()).contains("PASSWORD");

        // The test expects this username to exist already, so creation must fail with USER_EXIST.
        ResponseEntity<String> taken = RunningProgram.call(HttpMethod.POST, "/api/v1/user", Map.of("username",
                "sickadmin", "firstName", "Ann", "lastName", "Lee", "password", "Secret123", "email", "t" + s
                + "@example.com"));
        assertThat(taken.getStatusCodeValue()).isBetween(400, 499);
        assertThat(taken.getBody()).contains("USER_EXIST");

        // a@b must be refused with a 400 and the message EMAIL_INVALID_LENGTH.
        assertThat(call(HttpMethod.GET, "/api/v1/user/validateEmail?email=a@b", null, 400).get("message").asText())
                .isEqualTo("EMAIL_INVALID_LENGTH");
    }

    @Test
    void passwordIsChangedAndResetAndSessionsEnd() throws Exception {
        String s = suffix();
        createUser(s, "Secret123");
        // The user's own token is taken, because change_password is called as that user rather
        // than through RunningProgram.call.
        String token = (String) signIn("u" + s, "Secret123").getBody().get("access_token");

        ResponseEntity<String> changed = asUser(token, HttpMethod.POST,
                "/api/v1/user/change_password?currentPassword=Secret123&newPassword=Better456&confirmPassword=Better456");
        assertThat(changed.getStatusCodeValue()).as(changed.getBody()).isEqualTo(200);
        // After the change, the old password no longer signs in and the new one does.
        assertThat(signIn("u" + s, "Secret123").getStatusCodeValue()).isNotEqualTo(200);
        assertThat(signIn("u" + s, "Better456").getStatusCodeValue()).isEqualTo(200);

        // The reset goes through the admin call by user name and needs no current password.
        call(HttpMethod.PUT, "/api/v1/user/reset_password/u" + s + "?newPassword=Reset789x&confirmPassword=Reset789x",
                null, 200);
        assertThat(signIn("u" + s, "Reset789x").getStatusCodeValue()).isEqualTo(200);

        String session = (String) signIn("u" + s, "Reset789x").getBody().get("access_token");
        // Logout ends the session behind that token, so the next request with it must get a 401.
        assertThat(asUser(session, HttpMethod.POST, "/api/v1/user/logout").getBody()).contains("LOGOUT_SUCCESS");
        assertThat(asUser(session, HttpMethod.GET, "/api/v1/user/validate?userName=x").getStatusCodeValue())
                .isEqualTo(401);
    }

    @Test
    void groupsAndRolesAreCreatedEditedAndDeleted() throws Exception {
        String s = suffix();
        long user = createUser(s, "Secret123");
        // groupWithRole named the group g plus the suffix. Its id is found by scanning the list,
        // because only the name is known.
        String group = "g" + s;
        JsonNode groups = call(HttpMethod.GET, "/api/v1/group", null, 200).get("data");
        long groupId = -1;
        for (JsonNode g : groups) {
            if (group.equals(g.get("name").asText())) {
                groupId = g.get("id").asLong();
            }
        }
        // groupId stays -1 when no entry matched, so isPositive fails if the group is missing.
        assertThat(groupId).isPositive();
        call(HttpMethod.PUT, "/api/v1/group/" + groupId, Map.of("displayName", "Renamed " + s, "description",
                "Group of the login tests", "role", "r" + s), 200);
        assertThat(call(HttpMethod.GET, "/api/v1/group/" + groupId, null, 200).at("/data/0/displayName").asText())
                .isEqualTo("Renamed " + s);
        // a group whose members are all disabled is deleted; they move to the default group
        call(HttpMethod.PUT, "/api/v1/user/disable/" + user, null, 200);
        // Deletion is expected to succeed because the only member was disabled just before. That
        // member then shows up in a group flagged isDefault.
        call(HttpMethod.DELETE, "/api/v1/group/" + groupId, null, 200);
        call(HttpMethod.GET, "/api/v1/group/" + groupId, null, 404);
        assertThat(call(HttpMethod.GET, "/api/v1/user/" + user, null, 200).at("/data/groups/0/isDefault").asBoolean())
                .isTrue();
        // The first undo restores the deleted group.
        call(HttpMethod.PUT, "/api/v1/group/" + groupId + "/delete/undo", null, 200);
        // the restored group is saved anew (it may get a new id), so look it up by name
        assertThat(call(HttpMethod.GET, "/api/v1/group", null, 200).get("data").toString()).contains("\"" + group + "\"");
        // A second undo for the same id finds nothing left to restore and answers 404.
        call(HttpMethod.PUT, "/api/v1/group/" + groupId + "/delete/undo", null, 404);

        JsonNode roles = call(HttpMethod.GET, "/api/v1/role", null, 200).get("data");
        long roleId = -1;
        for (JsonNode r : roles) {
            if (("r" + s).equals(r.get("name").asText())) {
                roleId = r.get("id").asLong();
            }
        }
        assertThat(roleId).isPositive();
        // The edit resends the name and privilege along with the new display name.
        call(HttpMethod.PUT, "/api/v1/role/" + roleId, Map.of("name", "r" + s, "displayName", "Role renamed " + s,
                "privilege", "TEST_P" + letters(s)), 200);
        assertThat(call(HttpMethod.GET, "/api/v1/role/" + roleId, null, 200).at("/data/displayName").asText())
                .isEqualTo("Role renamed " + s);
        // Deletes the role by id after the edit has been checked.
        call(HttpMethod.DELETE, "/api/v1/role/" + roleId, null, 200);
    }

    @Test
    void roleEditIsUndoneAfterALaterEditFailed() throws Exception {
        String s = suffix();
        // Only the privilege, role and group are needed here; no user is created.
        groupWithRole(s);
        long roleId = -1;
        for (JsonNode r : call(HttpMethod.GET, "/api/v1/role", null, 200).get("data")) {
            if (("r" + s).equals(r.get("name").asText())) {
                roleId = r.get("id").asLong();
            }
        }
        // The first edit succeeds. The second, with an empty displayName, must be refused with a
        // client error.
        call(HttpMethod.PUT, "/api/v1/role/" + roleId, Map.of("name", "r" + s, "displayName", "Role renamed " + s,
                "privilege", "TEST_P" + letters(s)), 200);
        assertThat(RunningProgram.call(HttpMethod.PUT, "/api/v1/role/" + roleId, Map.of("name", "r" + s,
                "displayName", "", "privilege", "TEST_P" + letters(s))).getStatusCodeValue()).isBetween(400, 499);
        // edit/undo must go back to the display name given at creation, Role plus the suffix, so
        // it undoes the edit that succeeded, not the refused one.
        call(HttpMethod.PUT, "/api/v1/role/" + roleId + "/edit/undo", null, 200);
        assertThat(call(HttpMethod.GET, "/api/v1/role/" + roleId, null, 200).at("/data/displayName").asText())
                .isEqualTo("Role " + s);
    }

    @Test
    void roleAndGroupCreationRefuseBadInput() throws Exception {
        String s = suffix();
        // FULL_ACCESS cannot be given to a new role: the answer is 403 with
        // PRIVILEGE_NOT_ASSIGNABLE.
        ResponseEntity<String> fullAccess = RunningProgram.call(HttpMethod.POST, "/api/v1/role", Map.of("name", "f" + s,
                "displayName", "Role " + s, "privilege", "FULL_ACCESS"));
        assertThat(fullAccess.getStatusCodeValue()).isEqualTo(403);
        assertThat(fullAccess.getBody()).contains("PRIVILEGE_NOT_ASSIGNABLE");
        // The one-letter description d is expected to be too short; the refusal must name the
        // minimum length for group descriptions.
        ResponseEntity<String> shortDescription = RunningProgram.call(HttpMethod.POST, "/api/v1/group", Map.of("name",
                "g" + s, "displayName", "Group " + s, "description", "d", "role", "SUPER_ADMIN_ROLE_CODE"));
        assertThat(shortDescription.getStatusCodeValue()).isBetween(400, 499);
        assertThat(shortDescription.getBody()).contains("GROUP_DESCRIPTION_MIN_LENGTH_MISSED");
    }

    @Test
    void privilegesAreListedAndEdited() throws Exception {
        String s = suffix();
        String name = "TEST_E" + letters(s);
        // The new privilege's id comes back in data and is used for the PUT. The lookups below go
        // by name instead.
        long id = call(HttpMethod.POST, "/api/v1/privilege", Map.of("name", name, "displayName", "Test " + s,
                "description", "Privilege of the login tests"), 201).get("data").asLong();
        call(HttpMethod.PUT, "/api/v1/privilege/" + id, Map.of("name", name, "displayName", "Edited " + s,
                "description", "Privilege of the login tests"), 200);
        assertThat(call(HttpMethod.GET, "/api/v1/privilege/" + name, null, 200).at("/data/displayName").asText())
                .isEqualTo("Edited " + s);
        // The list of all privileges is nested two levels deep; the test expects ACCESS and then
        // FULL to hold the display text Full access.
        assertThat(call(HttpMethod.GET, "/api/v1/privilege/all", null, 200).at("/data/ACCESS/FULL").asText())
                .isEqualTo("Full access");
        JsonNode privilege = call(HttpMethod.GET, "/api/v1/privilege/FULL_ACCESS", null, 200);
        assertThat(privilege.get("message").asText()).isEqualTo("PRIVILEGE_DETAILS");
        assertThat(privilege.at("/data/name").asText()).isEqualTo("FULL_ACCESS");
        // An unknown name still answers 200; the miss is reported only through the message.
        assertThat(call(HttpMethod.GET, "/api/v1/privilege/NO_SUCH_" + suffix(), null, 200).get("message").asText())
                .isEqualTo("PRIVILEGE_NOT_FOUND");
    }

    @Test
    void aPrivilegeEditMaySendItsOwnDisplayNameAndKeepsTheFieldsItLeavesOut() throws Exception {
        String s = suffix();
        String name = "TEST_K" + letters(s);
        long id = call(HttpMethod.POST, "/api/v1/privilege", Map.of("name", name, "displayName", "Test " + s,
                "description", "Privilege of the login tests"), 201).get("data").asLong();
        // The first edit resends the unchanged display name with a new description, and must still
        // succeed.
        call(HttpMethod.PUT, "/api/v1/privilege/" + id, Map.of("name", name, "displayName", "Test " + s,
                "description", "Edited privilege of the login tests"), 200);
        // The second edit sends only displayName. The name and description left out keep their
        // stored values, as the GET below checks.
        call(HttpMethod.PUT, "/api/v1/privilege/" + id, Map.of("displayName", "Edited " + s), 200);
        JsonNode edited = call(HttpMethod.GET, "/api/v1/privilege/" + name, null, 200).get("data");
        assertThat(edited.get("displayName").asText()).isEqualTo("Edited " + s);
        assertThat(edited.get("description").asText()).isEqualTo("Edited privilege of the login tests");
    }
}
