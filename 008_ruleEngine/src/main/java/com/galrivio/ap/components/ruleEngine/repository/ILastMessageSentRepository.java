/*
 * Reads the last_message_sent_log table to find when messages were last sent.
 */
package com.galrivio.ap.components.ruleEngine.repository;

import com.galrivio.ap.components.ruleEngine.entity.hibernate.LastMessageSentEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ILastMessageSentRepository extends JpaRepository<LastMessageSentEntity, Integer> {


    /**
     * Lists every entry newest first, so the first element is the latest send of any frequency.
     */
    @Query("SELECT messageSent FROM LastMessageSentEntity messageSent ORDER BY messageSent.sentTime DESC")
    List<LastMessageSentEntity> getLastSentTime();


    /**
     * LIMIT 1 keeps only the newest entry for the frequency, and null is returned when none
     * exists.
     */
    @Query(nativeQuery = true, value = "SELECT * FROM last_message_sent_log messageSent WHERE messageSent.frequency=:frequency " +
            "ORDER BY messageSent.sent_time DESC LIMIT 1")
    LastMessageSentEntity getLastSentTimeForFrequency(@Param("frequency") Integer frequency);

}
