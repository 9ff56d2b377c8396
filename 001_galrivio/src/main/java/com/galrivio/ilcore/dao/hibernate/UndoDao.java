/*
 * Stores and reads ChangesHistory records through IChangesHistoryRepository, keyed by object name,
 * facility, system and user. Each public method does no work itself: it packs this and its
 * arguments into an array, wraps that in the matching UndoDao$AjcClosure and passes it to
 * AnnotationTransactionAspect's around advice. The advice then runs the static Body method under
 * the @Transactional handling. getObjectBody calls back into getObjectList, so that lookup goes
 * through the advice a second time. The ajc$tjp fields are filled by ajc$preClinit during class
 * initialization, before any public method can use them.
 */
package com.galrivio.ilcore.dao.hibernate;

import com.galrivio.il.commons.dao.IUndoDao;
import com.galrivio.il.commons.model.global.config.ChangesHistoryDTO;
import com.galrivio.ilcore.dao.entity.hibernate.config.ChangesHistory;
import com.galrivio.ilcore.dao.hibernate.config.repository.IChangesHistoryRepository;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

@Repository
@Transactional
public class UndoDao implements IUndoDao<ChangesHistory> {

    /**
     * Injected by Spring; the static Body methods reach it through their dao argument.
     */
    @Autowired
    IChangesHistoryRepository historyRepo;

    /**
     * Join point descriptors, one per public method in declaration order (tjp_0 is getObject and
     * tjp_5 is deleteObject), handed to the advice on each call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;

    static {
        // Must run at class initialization. The public methods pass these fields to the advice,
        // and a call made before they are set would pass null.
        ajc$preClinit();
    }

    /**
     * The slot order is shared with UndoDao$AjcClosure1: slot 0 is this, and slots 1 to 4 are the
     * parameters in declaration order, matching the indexes the closure reads. Adding or
     * reordering a parameter means changing both places.
     */
    @Override
    public ChangesHistory getObject(String objectName, String facilityId, String systemId, String userId) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[5];
        args[0] = this;
        args[1] = objectName;
        args[2] = facilityId;
        args[3] = systemId;
        args[4] = userId;
        return (ChangesHistory) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UndoDao$AjcClosure1(args), ajc$tjp_0);
    }

    /**
     * Follows the same pattern as getObject, using UndoDao$AjcClosure3. The unchecked cast is
     * needed because the advice returns Object.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<ChangesHistory> getObjectList(String objectName, String facilityId, String systemId, String userId) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[5];
        args[0] = this;
        args[1] = objectName;
        args[2] = facilityId;
        args[3] = systemId;
        args[4] = userId;
        return (List<ChangesHistory>) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UndoDao$AjcClosure3(args), ajc$tjp_1);
    }

    /**
     * Slot 3 carries the Set of system ids, which UndoDao$AjcClosure5 casts back to Set.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<ChangesHistory> getObjectByIds(String objectName, String facilityId, Set<String> systemIds, String userId) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[5];
        args[0] = this;
        args[1] = objectName;
        args[2] = facilityId;
        args[3] = systemIds;
        args[4] = userId;
        return (List<ChangesHistory>) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UndoDao$AjcClosure5(args), ajc$tjp_2);
    }

    /**
     * Uses six slots because of the extra objectJson. The advice's return value is discarded
     * because the method is void.
     */
    @Override
    public void saveObject(String objectName, String objectJson, String facilityId, String systemId, String userId) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[6];
        args[0] = this;
        args[1] = objectName;
        args[2] = objectJson;
        args[3] = facilityId;
        args[4] = systemId;
        args[5] = userId;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UndoDao$AjcClosure7(args), ajc$tjp_3);
    }


    /**
     * Takes a list of ChangesHistoryDTO and turns them into ChangesHistory objects that are then saved in the DB.
     *
     * @param historyDTOList List of ChangesHistoryDTO objects that will be saved in the DB
     * @param username       The username stored as user id of every saved object
     * @param <E>            Type parameter of the ChangesHistoryDTO objects
     */
    @Override
    public <E> void saveObjectList(List<ChangesHistoryDTO<E>> historyDTOList, String username) {
        // The whole list travels in one closure, so every entry is saved within a single advised
        // call.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[3];
        args[0] = this;
        args[1] = historyDTOList;
        args[2] = username;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UndoDao$AjcClosure9(args), ajc$tjp_4);
    }


    @Override
    public void deleteObject(Short id) {
        // Slot 1 carries the Short id unchanged, and UndoDao$AjcClosure11 casts it back to Short.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = id;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UndoDao$AjcClosure11(args), ajc$tjp_5);
    }


    /**
     * Builds an unsaved ChangesHistory and stamps lastUpdated with the current instant, which is
     * the field the history lists are ordered by. Each call reads the clock, so entries built in
     * one loop can carry slightly different times.
     */
    final ChangesHistory createHistoryObject(String objectName, String objectJson, String facilityId, String systemId, String userId) {
        ChangesHistory history = new ChangesHistory();
        history.setObjectName(objectName);
        history.setObjectJson(objectJson);
        history.setFacilityId(facilityId);
        history.setSystemId(systemId);
        history.setUserId(userId);
        history.setLastUpdated(Instant.now());

        return history;
    }

    /**
     * userId is taken from the username argument, not from the DTO, so every entry from one
     * saveObjectList call gets the same user.
     */
    private void addHistoryObject(List<ChangesHistory> objectHistoryList, String username, ChangesHistoryDTO<?> dto) {
        objectHistoryList.add(createHistoryObject(dto.getObjectName(), dto.getObjectJson(), dto.getFacilityId(),
                dto.getSystemId(), username));
    }

    // Method bodies that the transaction aspect runs through the AjcClosure classes

    static ChangesHistory getObjectBody(UndoDao dao, String objectName, String facilityId, String systemId,
            String userId) {
        // Returns the newest entry, because the list is sorted by lastUpdated descending. An empty
        // history returns null. The call goes back through getObjectList and
        // therefore through the transaction aspect again.
        List<ChangesHistory> historyList = dao.getObjectList(objectName, facilityId, systemId, userId);
        return historyList.isEmpty() ? null : historyList.get(0);
    }

    static List<ChangesHistory> getObjectListBody(UndoDao dao, String objectName, String facilityId, String systemId,
            String userId) {
        return dao.historyRepo.findByObjectNameAndFacilityIdAndSystemIdAndUserIdOrderByLastUpdatedDescIdDesc(objectName, facilityId, systemId, userId);
    }

    static List<ChangesHistory> getObjectByIdsBody(UndoDao dao, String objectName, String facilityId, Set<String> systemIds,
            String userId) {
        // Arguments go to the repository as objectName, facilityId, userId, systemIds, which is
        // not this method's order. Keep that mapping if either signature changes.
        return dao.historyRepo.findByObjectNameAndFacilityIdAndUserIdAndSystemIdInOrderByLastUpdatedDescIdDesc(objectName, facilityId, userId, systemIds);
    }

    static void saveObjectBody(UndoDao dao, String objectName, String objectJson, String facilityId, String systemId,
            String userId) {
        // Saves one record per call, built with a fresh lastUpdated just before the save.
        dao.historyRepo.save(dao.createHistoryObject(objectName, objectJson, facilityId, systemId, userId));
    }

    static <E> void saveObjectListBody(UndoDao dao, List<ChangesHistoryDTO<E>> historyDTOList, String username) {
        // Every DTO is converted first, and then all are saved with a single saveAll. An empty
        // input leads to saveAll on an empty list, and a null list fails at forEach before
        // anything is saved.
        List<ChangesHistory> objectHistoryList = new ArrayList<>();
        historyDTOList.forEach(dto -> dao.addHistoryObject(objectHistoryList, username, dto));
        dao.historyRepo.saveAll(objectHistoryList);
    }

    static void deleteObjectBody(UndoDao dao, Short id) {
        dao.historyRepo.deleteById(id);
    }

    /**
     * Each static part records the method's name, declaring class, parameter types, parameter
     * names and return type as strings. Renaming a method or parameter leaves these strings stale
     * unless they are edited too.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("UndoDao.java", UndoDao.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getObject", "com.galrivio.ilcore.dao.hibernate.UndoDao",
                "java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                "objectName:facilityId:systemId:userId", "",
                "com.galrivio.ilcore.dao.entity.hibernate.config.ChangesHistory"), 33);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getObjectList", "com.galrivio.ilcore.dao.hibernate.UndoDao",
                "java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                "objectName:facilityId:systemId:userId", "", "java.util.List"), 38);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getObjectByIds", "com.galrivio.ilcore.dao.hibernate.UndoDao",
                "java.lang.String:java.lang.String:java.util.Set:java.lang.String",
                "objectName:facilityId:systemIds:userId", "", "java.util.List"), 44);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "saveObject", "com.galrivio.ilcore.dao.hibernate.UndoDao",
                "java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                "objectName:objectJson:facilityId:systemId:userId", "", "void"), 50);
        ajc$tjp_4 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "saveObjectList", "com.galrivio.ilcore.dao.hibernate.UndoDao",
                "java.util.List:java.lang.String", "historyDTOList:username", "", "void"), 55);
        ajc$tjp_5 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteObject", "com.galrivio.ilcore.dao.hibernate.UndoDao", "java.lang.Short",
                "id", "", "void"), 63);
    }

}
