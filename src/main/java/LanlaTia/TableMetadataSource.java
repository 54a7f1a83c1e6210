/*
 * Exposes one table definition through TableProvider: the name is resolved on demand, the table
 * reports as writable, gives no value, and builds a descriptor from the definition's type name and
 * type parameters.
 */
package LanlaTia;

class TableMetadataSource implements TableProvider {
   private int tableId;
   private NameResolver nameResolver;
   private TableInfo tableDef;
   private String tableName;

   public TableMetadataSource(int tableId, NameResolver nameResolver, TableInfo tableDef, String tableName) {
      this.tableId = tableId;
      this.nameResolver = nameResolver;
      this.tableDef = tableDef;
      this.tableName = tableName;
   }

   @Override
   public boolean isReadOnly() {
      return false;
   }

   @Override
   public Object getValue(ValueContext context, int targetType) throws Exception {
      return null;
   }

   @Override
   public String resolveName(ValueContext context) throws Exception {
      return this.nameResolver.resolve(this.tableDef.name);
   }

   @Override
   public TableDescriptor getDescriptor() throws Exception {
      // The first three entries from getSizes become the descriptor's three size arguments, in
      // order; the SQL type is derived twice from the same type name.
      int[] size = ColumnTypes.getSizes(TypeUtil.toSqlType(this.tableDef.getTypeName()), this.tableDef.typeParams, null);
      return new TableDescriptorImpl(this.tableId, "", "", "", "", this.tableDef.name, this.tableDef.name, TypeUtil.toSqlType(this.tableDef.getTypeName()), 0, size[0], size[1], size[2], false, false, false, true, true, false, false, null, null, null);
   }
}
