/*
 * Function exception raised with code 0 under the SQL error category.
 */
package LanlaTia;

class ParseFailureException extends FunctionException
{
    ParseFailureException() {
    }

    ParseFailureException(String message) {
        super(0, ErrorCategory.SQL, message);
    }
}
