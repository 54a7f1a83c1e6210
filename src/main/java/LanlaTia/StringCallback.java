/*
 * Callback that receives one string value on each call.
 */
package LanlaTia;

public interface StringCallback
{
    void onValue(String val);
}
