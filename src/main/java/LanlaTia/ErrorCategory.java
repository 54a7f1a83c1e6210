package LanlaTia;

/**
 * ExceptionTranslator reports a FunctionException's category name as the error's source.
 */
public enum ErrorCategory {
   CORE,
   SQL
}
