package com.brivitor.dragon.utils.sns;

/**
 * Plain holder pairing a value with a timestamp. Both fields are public and never validated.
 */
class SNSRecord {

    public String value;
    public long timestamp;
}
