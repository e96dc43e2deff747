/*
 * Holds a mutable selection record made of two indices that start at -1, an int kind and an
 * untyped payload. Every field is public and also reachable through a getter and setter, so
 * callers may use either.
 */
package app.bean;

public class SelectionState {

    public static final int KIND_SINGLE = 0x01;
    public static final int KIND_MULTIPLE = 0x02;
    public static final int FLAG_LARGE = 1 << 8;
    public static final int FLAG_XLARGE = 1 << 12;
    /**
     * Equals 0x1002 (4098): bit 12 plus the KIND_MULTIPLE bit, so a bitwise AND with either
     * FLAG_XLARGE or KIND_MULTIPLE is nonzero.
     */
    public static final int FLAG_COMBINED = FLAG_XLARGE | KIND_MULTIPLE;

    /**
     * -1 until a setter or direct field write assigns an index; no constructor touches either
     * index.
     */
    public int firstIndex = -1;
    public int secondIndex = -1;

    public int kind;
    public Object payload;

    public SelectionState(){

    }

    public SelectionState(int kind){
        this.kind = kind;
    }
    public SelectionState(int kind, Object payload){
        this.kind = kind;
        this.payload = payload;
    }

    public int getFirstIndex(){
        return firstIndex;
    }

    public int getSecondIndex(){
        return secondIndex;
    }
    public Object getPayload(){
        return payload;
    }

    public int getKind() {
        return kind;
    }

    public void setFirstIndex(int firstIndex){
        this.firstIndex = firstIndex;
    }
    public void setSecondIndex(int secondIndex){
        this.secondIndex = secondIndex;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }
}
