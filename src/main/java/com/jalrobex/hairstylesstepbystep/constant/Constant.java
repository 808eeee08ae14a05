/*
 * Holds the string keys used to pass row ids between screens.
 */
package com.jalrobex.hairstylesstepbystep.constant;

public class Constant {
    public static final String idKey = "id";
    public static final String REF_ID = "ref_id";
}
