package LanlaTia;

/**
 * Callback that receives a single value.
 */
interface ResultCallback {

  /**
   * Provides a value to the callback.
   * @param value the value passed to the callback.
   */
  void accept(Object value);

}
