package LanlaTia;

/**
 * Equality and hash use only the name, ignoring case. Headers with the same name but different
 * values or kinds are equal and collide in sets and maps.
 */
public class HttpHeader
{
    /**
     * name 
     */
    private final String name;
    /**
     * value
     */
    private final String value;
    /**
     * kind 
     */
    private HeaderType kind = HeaderType.EMBEDDED_REQUEST;
    
    /**
     * Parameterized Constructor.
     * @param name : name of the header.
     * @param value : value of the header.
     */
    public HttpHeader(String name, String value)
    {
        this.name = name;
        this.value = value;
    }
    
    @Override
    public boolean equals(Object obj)
    {  
       if (!(obj instanceof HttpHeader))
           return false;  
       
       // Only the header names are compared; HTTP header names are case insensitive.
       return StringUtil.equalsIgnoreCase(this.name, ((HttpHeader)obj).getName());
    }
    
    @Override
    public int hashCode()
    {
        // Hashes the normalized name so the hash agrees with case-insensitive equals. A null name
        // hashes to 0.
        return this.name == null ? 0 : StringUtil.normalizeCase(this.name).hashCode();
    }
    
    /**
     * Get the kind.
     * @return the kind of the header
     */
    public HeaderType getKind()
    {
        return this.kind;
    }

    /**
     * getter for name.
     * @return : name
     */
    public String getName()
    {
        return name;
    }
    
    public String toHeaderString()
    {
      // A null value is printed as "null".
      return name + ": " + value;
    }
    
    /**
     * enumeration type for HttpHeader. 
     *
     */
    public enum HeaderType{
        /**
         * EMBEDDED_REQUEST 
         */
        EMBEDDED_REQUEST,
        /**
         * MIME_PART.
         */
        MIME_PART
    }
}
