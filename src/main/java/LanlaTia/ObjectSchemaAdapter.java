package LanlaTia;

import cdata.jdbc.onenote.ISchemaDefinition;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

// A schema definition of another class loader, called by name.
public class ObjectSchemaAdapter extends SchemaDefinitionAdapter {
   public ObjectSchemaAdapter(Object definition) {
      super((ISchemaDefinition) Proxy.newProxyInstance(ISchemaDefinition.class.getClassLoader(), new Class<?>[]{ISchemaDefinition.class}, (proxy, method, args) -> {
         try {
            java.lang.reflect.Method target = definition.getClass().getMethod(method.getName(), method.getParameterTypes());
            target.setAccessible(true);
            return target.invoke(definition, args);
         } catch (InvocationTargetException e) {
            throw e.getCause();
         }
      }));
   }
}
