/*
 * A mutable adjustable setting that holds an id, key, display name, group and float level. The
 * shorter constructors chain down to the five-argument one, leaving any string they omit null and
 * the level at 0.
 */
package app.beauty;

/**
 * Description:　美颜项
 */
public class BeautyItem {

    public int id;//标识
    public String key;//键
    public String name;//名称
    public String group;
    public float value;//数值

    public BeautyItem(int id) {
        this(id,null,null,null);
    }

    public BeautyItem(int id, String key) {
        this(id,key,null,null);
    }

    /**
     * Passes null for name, so an item built this way has a key and a group but no display name.
     */
    public BeautyItem(int id, String key, String group) {
        this(id,key,null,group);
    }

    public BeautyItem(int id, String key, String name, String group) {
        this(id,key,name,group,0);

    }

    public BeautyItem(int id, String key, String name, String group, float value) {
        this.id = id;
        this.key = key;
        this.name = name;
        this.group = group;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getGroup() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return group;
    }

    public float getValue() {
        return value;
    }

    /**
     * Only the id is compared, so two items with the same id but different keys or values count as
     * equal; hashCode returns that same id, which keeps hash-based collections consistent with
     * this rule.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj instanceof BeautyItem) {
            BeautyItem item = (BeautyItem) obj;
            return item.id == this.id;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * hashCode is the id, so changing it while the item sits in a HashSet or is a HashMap key
     * leaves it filed under the old hash.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
