package com.brivitor.dragon.utils.sns;

/**
 * Plain holder pairing a value with a timestamp, or a friend's id with a name. The fields are public
 * and never validated.
 */
class SNSRecord {

    public String value;
    public long timestamp;
    public long id;
    public String name;
}
