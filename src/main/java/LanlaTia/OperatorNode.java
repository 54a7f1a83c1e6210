package LanlaTia;

import java.util.Iterator;

// An operator of a query plan: it produces rows when opened.
public interface OperatorNode {
    Iterator<Object[]> open() throws Exception;
}
