/*
 * Receives key and property value pairs, one pair per call.
 */
package LanlaTia;

interface KeyValueCallback
{
    void accept(String key, PropertyValue value);
}
