/*
 * Immutable pair of a display name and an integer position, set only by the constructor; toString
 * prints both after a leading space.
 */
package org.dravenex.szmjtv.bean;

public final class NamedPosition {
    private String name;
    private int position;

    public NamedPosition(String name, int position) {
        this.name = name;
        this.position = position;
    }

    @Override
    public String toString() {
        return " name = " + name + ", position = " + position;
    }

    /**
     * 获取 name
     * @return
     */
    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }
}
