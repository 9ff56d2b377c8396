/*
 * Subclasses Norca, adding no fields or methods and inheriting all behaviour.
 */
package com.galrivio.il.commons.objects.dto;

import com.galrivio.il.commons.objects.Norca;

public class NorcaDTO extends Norca {
}
