/*
 * Persists and looks up SystemGroup entities on top of BaseRepository, adding input checks and
 * timestamps. getAllSystemGroups, delete and getById parse their id string to a Short, and any
 * parse failure becomes a SystemGroupValidationException. Listing goes through the injected
 * ISystemGroupRepository, and store, update and the lookups go through BaseRepository. delete
 * builds its own criteria query on the current Hibernate session.
 */
package com.galrivio.ilcore.dao.hibernate;

import com.galrivio.il.commons.dao.hibernate.BaseRepository;
import com.galrivio.il.commons.exception.SystemGroupValidationException;
import com.galrivio.ilcore.dao.ISystemGroupDAO;
import com.galrivio.ilcore.dao.entity.config.ISystemGroupConfig;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemGroup;
import com.galrivio.ilcore.dao.hibernate.config.repository.ISystemGroupRepository;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.Root;

import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class SystemGroupDAO extends BaseRepository<SystemGroup> implements ISystemGroupDAO {
    /**
     * Format templates that are filled with the rejected input, so each message shows the exact
     * string the caller passed.
     */
    private static final String SYSTEM_GROUP_ID_ERROR = "System Group ID '%s' is not valid.";
    private static final String FACILITY_ID_ERROR = "Facility Id '%s' is not valid.";
    private static final Logger LOGGER = LoggerFactory.getLogger(SystemGroupDAO.class);
    @Autowired
    private ISystemGroupRepository systemGroupRepo;


    /**
     * Short.valueOf rejects null, non-numeric text and values outside -32768..32767; for example,
     * "40000" fails while "12" becomes 12. There is no round-trip check here, so "012" is accepted
     * as 12. The repository result is copied into a new mutable list.
     */
    @Override
    public List<ISystemGroupConfig> getAllSystemGroups(final String facilityId) {
        final List<ISystemGroupConfig> result = new ArrayList<>();
        final Short facility;
        try {
            facility = Short.valueOf(facilityId);
        } catch (NumberFormatException e) {
            throw new SystemGroupValidationException(String.format(FACILITY_ID_ERROR, facilityId));
        }

        result.addAll(systemGroupRepo.getSystemGroups(facility));

        return result;
    }

    /**
     * The cast means only SystemGroup instances can be stored. A single Instant is read, so a new
     * group gets equal dateAdded and dateModified. An existing dateAdded is kept, so storing the
     * group again moves only dateModified.
     */
    @Override
    public ISystemGroupConfig store(final ISystemGroupConfig systemGroup) {
        final SystemGroup entity = (SystemGroup) systemGroup;
        final Instant now = Instant.now();
        if (systemGroup.getDateAdded() == null) {
            entity.setDateAdded(now);
        }
        entity.setDateModified(now);
        return super.store(entity);
    }

    /**
     * Stamps dateModified before delegating and returns the same instance it was given; dateAdded
     * is left untouched.
     */
    @Override
    public ISystemGroupConfig update(ISystemGroupConfig systemGroup) {
        final SystemGroup entity = (SystemGroup) systemGroup;
        entity.setDateModified(Instant.now());
        super.update(entity);
        return entity;
    }

    @Override
    public void delete(final String facilityId, final String systemGroupId) {
        final Short dbId;
        try {
            dbId = Short.valueOf(systemGroupId);
        } catch (NumberFormatException e) {
            throw new SystemGroupValidationException(String.format(SYSTEM_GROUP_ID_ERROR, systemGroupId));
        }
        // Rejects strings that parse but are not in plain decimal form. "007" parses to 7, and "7"
        // differs from "007", so it is rejected; "+7" is rejected the same way.
        if (!systemGroupId.equals(dbId.toString())) {
            throw new SystemGroupValidationException(String.format(SYSTEM_GROUP_ID_ERROR, systemGroupId));
        }
        final Session session = this.getCurrentSession();
        // With no current session, nothing is deleted and no error is raised.
        if (session != null) {
            try {
                CriteriaBuilder cb = session.getCriteriaBuilder();
                CriteriaDelete<SystemGroup> delete = cb.createCriteriaDelete(SystemGroup.class);
                Root<SystemGroup> e = delete.from(SystemGroup.class);
                delete.where(cb.equal(e.get("id"), dbId));
                // The affected-row count is ignored, so an id that matches no row is not reported.
                session.createQuery(delete).executeUpdate();
            } catch (Exception e) {
                if(LOGGER.isErrorEnabled()) {
                    LOGGER.error("SystemGroupDAO#delete() error: ", e);
                }
                LOGGER.warn("SystemGroupDAO#delete() error. Can't execute query.");
                throw e;
            }
        }
    }

    @Override
    public ISystemGroupConfig getById(final String facilityId, final String id) {
        final Short systemGroupId;
        try {
            systemGroupId = Short.valueOf(id);
        } catch (NumberFormatException e) {
            throw new SystemGroupValidationException(String.format(SYSTEM_GROUP_ID_ERROR, id));
        }
        // This is the same canonical-form check as in delete. After it passes, id is exactly the
        // decimal text of systemGroupId, and that original string is what goes to
        // getByUniqueField.
        if (!id.equals(systemGroupId.toString())) {
            throw new SystemGroupValidationException(String.format(SYSTEM_GROUP_ID_ERROR, id));
        }
        return super.getByUniqueField(SystemGroup.class, "id", id);
    }

    @Override
    public ISystemGroupConfig getByName(final String facilityId, final String name) {
        return super.getByUniqueField(SystemGroup.class, "systemGroupName", name);
    }
}
