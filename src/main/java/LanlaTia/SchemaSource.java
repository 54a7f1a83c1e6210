package LanlaTia;

// Table and procedure scripts that the caller hands in, read beside the built-in OneNoteSchema.
public interface SchemaSource {
   // Script file names such as "MYTABLE.RSD" or "MYPROC.RSB".
   String[] getScriptNames() throws Exception;

   // The script for a file name (case-insensitive), or null when there is none.
   String getScript(String scriptName) throws Exception;
}
