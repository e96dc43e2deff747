/*
 * Mutable integer triple with value equality; equals requires the exact same class, so a subclass
 * instance never equals a Point3D.
 */
package image.config;

public class Point3D {
    public int x;
    public int y;
    public int z;

    public Point3D(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Point3D point3D = (Point3D) o;
        if (x != point3D.x) return false;
        if (y != point3D.y) return false;
        return z == point3D.z;
    }

    @Override
    public int hashCode() {
        // For (1, 2, 3) this gives (1 * 31 + 2) * 31 + 3 = 1026. The setters change these inputs,
        // so a point mutated while used as a hash key is no longer found.
        int result = x;
        result = 31 * result + y;
        result = 31 * result + z;
        return result;
    }

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setZ(int z) {
        this.z = z;
    }
}
