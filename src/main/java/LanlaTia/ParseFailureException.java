package LanlaTia;

class ParseFailureException extends FunctionException
{
}
