package com.galrivio.il.commons.config.hibernate;

import org.hibernate.dialect.MySQL55Dialect;

/**
 * Dialect for MySQL connections, setting the default table charset.
 */
public class CustomMySQLDialect extends MySQL55Dialect {

    /**
     * Appended to each generated CREATE TABLE; no ENGINE clause is emitted.
     */
    @Override
    public String getTableTypeString() {
        return " DEFAULT CHARSET=utf8";
    }

}
