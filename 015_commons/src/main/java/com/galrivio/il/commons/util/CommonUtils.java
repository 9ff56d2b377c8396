package com.galrivio.il.commons.util;

import com.galrivio.ap.decryptor.rsa.RSADecryptor;
import com.galrivio.as.models.common.v1.util.Utils;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.util.ObjectUtils;

/**
 * Static helpers built on Utils; the private constructor keeps the class from being instantiated.
 * All partition keys here are computed in UTC.
 */
public class CommonUtils extends Utils {
    private static final Logger LOGGER = LoggerFactory.getLogger(CommonUtils.class);
    /**
     * One decryptor instance is shared by every caller of the two decrypt methods below.
     */
    private static final RSADecryptor DESCRIPTOR = new RSADecryptor();

    private CommonUtils() {

    }

    /**
     * Null or empty input gives an empty, immutable set. Parts are not trimmed, so "a, b" yields
     * "a" and " b". Duplicates collapse and order is lost. split drops trailing empty parts, but a
     * leading comma yields an empty-string element.
     */
    public static Set<String> splitConditionsbyComma(String conditionList) {
        if (conditionList == null || conditionList.isEmpty()) {
            return Collections.emptySet();
        } else {
            List<String> conditions = Arrays.asList(conditionList.split(","));
            return new HashSet<>(conditions);
        }
    }


    /**
     * Replaces {0}, {1}, ... with args in index order; formatString("{0}-{1}", "a", "b") gives
     * "a-b". Replacements run one after another, so an arg that itself contains "{1}" is replaced
     * again by the next arg.
     */
    public static String formatString(String template, String... args) {
        String formattedString = template;

        for (int i = 0; i < args.length; ++i) {
            // The braces are escaped because replaceAll reads its pattern as a regex.
            String toreplace = "\\{" + i + "\\}";
            // quoteReplacement keeps "$" and "\" in an arg literal instead of reading them as
            // group references.
            formattedString = formattedString.replaceAll(toreplace, Matcher.quoteReplacement(args[i]));
        }

        return formattedString;
    }


    /**
     * generate the partition key based on the year and day of year.
     *
     * @param year       The 4 digit year.
     * @param dayOfYear  The day of year.
     * @return           The partition key generated.
     */
    public static Integer generatePartitionKey(Integer year, Integer dayOfYear) {
        if (year == null || dayOfYear == null) {
            return null;
        }
        // A minus sign would break the fixed digit layout, so negative input yields null instead
        // of a key.
        if (year < 0 || dayOfYear < 0) {
            return null;
        }
        StringBuilder partitionKey = new StringBuilder();
        // The day is zero-padded to three digits so keys sort in date order. For year 2024 and day
        // 5 this gives "2024" + "005" = 2024005.
        partitionKey.append(Integer
                .toString(year))
                .append(String.format("%03d", dayOfYear));
        return Integer.parseInt(partitionKey.toString());
    }

    /**
     * generate the partition key based on the instant and day of year.
     *
     * @param instant  The instant.
     * @return         The partition key generated.
     */
    public static Integer generateDailyPartitionKey(Instant instant) {
        // For an Instant this check amounts to a null check.
        if (ObjectUtils.isEmpty(instant)) {
            return null;
        }
        // UTC keeps the key independent of the server's default time zone.
        ZonedDateTime currentTime = instant.atZone(ZoneId.of("UTC"));
        return generatePartitionKey(currentTime.getYear(), currentTime.getDayOfYear());
    }

    /**
     * generate the hourly partition key based on the instant and day of year.
     *
     * @param instant  The instant.
     * @return         The partition key generated.
     */
    public static Integer generateHourlyPartitionKey(Instant instant) {
        if (ObjectUtils.isEmpty(instant)) {
            return null;
        }
        ZonedDateTime currentTime = instant.atZone(ZoneId.of("UTC"));
        return generatePartitionKey(currentTime.getYear(), currentTime.getDayOfYear(), currentTime.getHour());
    }

    /**
     * generate the partition key based on the year, day of year, and hour of day.
     *
     * @param year       The 4 digit year.
     * @param dayOfYear  The day of year.
     * @param hourOfDay  The hour of day.
     * @return           The partition key generated.
     */
    private static Integer generatePartitionKey(Integer year, Integer dayOfYear, Integer hourOfDay) {
        if (year == null || dayOfYear == null || hourOfDay == null) {
            return null;
        }
        if (year < 0 || dayOfYear < 0) {
            return null;
        }
        StringBuilder partitionKey = new StringBuilder();
        // A two-digit hour is added after the daily layout. For 2024, day 5, hour 13 this gives
        // 202400513; with a four-digit year the nine digits fit in an int. The hour is not
        // range-checked here; callers pass ZonedDateTime.getHour(), which is 0 to 23.
        partitionKey.append(Integer
                .toString(year))
                .append(String.format("%03d", dayOfYear))
                .append(String.format("%02d", hourOfDay));
        return Integer.parseInt(partitionKey.toString());
    }

    /**
     * Obtains the partitions within the range.
     * @param start   the start date of the range.
     * @param end     the end date of the range.
     * @return        the partitions within a range.
     */
    public static List<Integer> getDailyPartitionKeysInRange(Instant start, Instant end) {
        // Both ends are inclusive after truncation to the UTC day. If start is after end the list
        // is empty, and null arguments throw a NullPointerException. Keys are enumerated day by
        // day because they are not contiguous across years: 2024-12-31T23:00Z to 2025-01-01T01:00Z
        // gives [2024366, 2025001].
        ZonedDateTime startTime = start.atZone(ZoneId.of("UTC"));
        ZonedDateTime endTime = end.atZone(ZoneId.of("UTC"));

        List<Integer> partitions = new ArrayList<>();
        ZonedDateTime ldtStart = startTime.truncatedTo(ChronoUnit.DAYS);
        ZonedDateTime ldtEnd = endTime.truncatedTo(ChronoUnit.DAYS);
        while (!ldtStart.isAfter(ldtEnd)) {
            partitions.add(generatePartitionKey(ldtStart.getYear(), ldtStart.getDayOfYear()));
            ldtStart = ldtStart.plusDays(1);
        }
        return partitions;
    }

    /**
     * Obtains the partitions within the range.
     * @param start   the start date of the range.
     * @param end     the end date of the range.
     * @return        the partitions within a range.
     */
    public static List<Integer> getHourlyPartitionKeysInRange(Instant start, Instant end) {
        // Same rules with one key per UTC hour. 2024-01-05T22:30Z to 2024-01-06T00:10Z gives
        // [202400522, 202400523, 202400600], so the list grows by one entry per hour of span.
        ZonedDateTime startTime = start.atZone(ZoneId.of("UTC"));
        ZonedDateTime endTime = end.atZone(ZoneId.of("UTC"));

        List<Integer> partitions = new ArrayList<>();
        ZonedDateTime ldtStart = startTime.truncatedTo(ChronoUnit.HOURS);
        ZonedDateTime ldtEnd = endTime.truncatedTo(ChronoUnit.HOURS);
        while (!ldtStart.isAfter(ldtEnd)) {
            partitions.add(generatePartitionKey(ldtStart.getYear(), ldtStart.getDayOfYear(), ldtStart.getHour()));
            ldtStart = ldtStart.plusHours(1);
        }
        return partitions;
    }

    /**
     * Decrypts a RSA encrypted password.
     * @param password the encrypted password.
     * @return the decrypted password.
     */
    public static String rsaDecrypt(String password) {

        return DESCRIPTOR.rsaDecrypt(password);
    }

    /**
    * Decrypts a RSA encrypted password using a PEM key.
    *
    * @param password  RSA encrypted password
    * @return decrypted password.
    */
    public static String rsaDecryptUsingPEM(String password) {

        return DESCRIPTOR.rsaDecryptUsingPEM(password, true);
    }

    /**
     * Orders resources by file name only, matching the Comparator signature. Resource.getFile
     * throws when a resource is not backed by a file on disk. That case is logged at debug and the
     * pair is reported as equal (0).
     */
    public static int compare(Resource o1, Resource o2) {
        try {
            String fileName1 = o1.getFile().getName();
            String fileName2 = o2.getFile().getName();
            return fileName1.compareTo(fileName2);
        } catch (IOException e) {
            LOGGER.debug(e.getMessage(), e);
            return 0;
        }
    }

    /**
     * Null means absent: the other value is returned, and null only when both are null. With two
     * values a NaN wins, as in Math.max.
     */
    public static Float maxValue(Float first, Float second) {
        if (first == null && second == null) {
            return null;
        } else if (first == null) {
            return second;
        } else if (second == null) {
            return first;
        } else {
            return Math.max(first, second);
        }
    }

    /**
     * Same null handling as maxValue. With two values the smaller one wins, and NaN wins as in
     * Math.min.
     */
    public static Float minValue(Float first, Float second) {
        if (first == null && second == null) {
            return null;
        } else if (first == null) {
            return second;
        } else if (second == null) {
            return first;
        } else {
            return Math.min(first, second);
        }
    }

}
