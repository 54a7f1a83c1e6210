/*
 * Passes the default kind and 8 to ConfigBase, adding nothing else.
 */
package LanlaTia;

class ConfigBaseRecord extends ConfigBase {
   public ConfigBaseRecord() {
      super(DEFAULT_KIND, 8);
   }
}
