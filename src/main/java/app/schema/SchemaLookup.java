/*
 * Resolves a schema component from its handle, using the named XMLBeans type system reached
 * through the class loader of a given class.
 */
package app.schema;

import org.apache.xmlbeans.SchemaComponent;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;

public final class SchemaLookup {

  public static SchemaComponent findSchemaComponent(Class type,
      String typeSystemName, String handle) {
    // The loader of the given class decides which compiled type system can be found by name.
    ClassLoader classLoader = type.getClassLoader();
    SchemaTypeSystem system =
        XmlBeans.typeSystemForClassLoader(classLoader, typeSystemName);
    return system.resolveHandle(handle);
  }
}
