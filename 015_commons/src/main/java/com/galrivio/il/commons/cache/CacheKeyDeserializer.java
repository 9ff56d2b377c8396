/*
 * Reads a JSON object into a CacheKey from its facilityId, id and type fields, each taken as text.
 * The annotation on ICacheKey makes Jackson use this class for that interface.
 */
package com.galrivio.il.commons.cache;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

/**
 * Custom deserializer for {@link ICacheKey}.
 */
public class CacheKeyDeserializer extends StdDeserializer<ICacheKey> {
    private static final long serialVersionUID = 1L;

    public CacheKeyDeserializer() {
        this(null);
    }

    public CacheKeyDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public ICacheKey deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException {
        JsonNode node = jp.getCodec().readTree(jp);
        String facilityId = node.get("facilityId").asText();
        String id = node.get("id").asText();
        // The type text must exactly match a KeyType constant name, such as "GROUP". Any other
        // value makes valueOf throw IllegalArgumentException.
        KeyType type = KeyType.valueOf(node.get("type").asText());

        return new CacheKey(facilityId, id, type);
    }

}
