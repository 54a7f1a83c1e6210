package LanlaTia;

import java.util.Hashtable;

// An entity column with the value to send.
public class ColumnValue {
   public String name;
   public String internalName;
   public String dataType;
   public int sqlType;
   public String value;
   public boolean isKey;
   public boolean isNavigation;
   public boolean isRequired;
   public boolean isDirect;
   public String navigationEntitySet;
   public String navigationProperty;
   public String relatedTable;
   public String collectionFlags;
   public Hashtable<String, String> attributes = new Hashtable<>();
   public Hashtable<String, ColumnValue> children;

   public ColumnValue() {
   }

   public ColumnValue(ColumnInfo info) {
      name = info.getName();
      sqlType = info.getType();
      // Entries are copied, so later attribute changes on the ColumnInfo do not reach this value.
      attributes.putAll(info.getAttributes());
      // The script's "other:" attributes override what the column says; each falls back to the
      // column's own name or type.
      internalName = StringUtil.coalesce(info.getAttribute("other:internalcolumnname"), name);
      dataType = StringUtil.coalesce(info.getAttribute("other:internaldatatype"), EdmTypeMapper.toEdmType(sqlType));
      // A key if the column is marked as one or the attribute says so; either is enough.
      isKey = info.isKey() || StringUtil.parseBoolean(info.getAttribute("other:internalkey"), false);
      isNavigation = StringUtil.parseBoolean(info.getAttribute("other:isnavigation"), false);
      isRequired = StringUtil.parseBoolean(info.getAttribute("other:required"), false);
      isDirect = StringUtil.parseBoolean(info.getAttribute("other:isdirect"), false);
      navigationEntitySet = info.getAttribute("other:navigationentityset");
      navigationProperty = info.getAttribute("other:navproperty");
      // With no related table given, the navigation entity set stands in.
      relatedTable = StringUtil.coalesce(info.getAttribute("other:relatedtable"), navigationEntitySet);
      collectionFlags = info.getAttribute("other:iscollection");
   }

   public void copyTo(ColumnValue target) {
      target.name = name;
      target.internalName = internalName;
      target.dataType = dataType;
      target.sqlType = sqlType;
      target.value = value;
      target.isKey = isKey;
      target.isNavigation = isNavigation;
      target.isRequired = isRequired;
      target.isDirect = isDirect;
      target.navigationEntitySet = navigationEntitySet;
      target.navigationProperty = navigationProperty;
      target.relatedTable = relatedTable;
      target.collectionFlags = collectionFlags;
      // New tables so the two objects' maps are separate; child ColumnValue objects are shared,
      // not copied.
      target.attributes = new Hashtable<>(attributes);
      target.children = children == null ? null : new Hashtable<>(children);
   }
}
