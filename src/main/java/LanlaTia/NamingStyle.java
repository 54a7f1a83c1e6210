package LanlaTia;

// Whether non-Edm types get the namespace.
public enum NamingStyle {
   /**
    * Non-Edm type names carry their namespace, e.g. Ns.Person.
    */
   USE_PREFIX,
   /**
    * Non-Edm type names are bare, e.g. Person.
    */
   NO_PREFIX
}
