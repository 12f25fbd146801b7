/*
 * One entry of the local media grid. The getTime override answers the TimedItem member with the
 * day text given to the constructor. The type and section fields are filled in separately by
 * setters.
 */
package entity;

import com.taltalia.eye.publico.entity.TimedItem;

import java.io.Serializable;

/**
 * A local photo (type 0) or video (type 1): its path, its day ("yyyy-MM-dd") and the number of the
 * day's section in the grid. Serializable so the list can go to the photo pager in an Intent.
 */
public class FileItem extends TimedItem implements Serializable {
    private String path;
    private String time;
    /**
     * Stays 0, a photo, until setType is called.
     */
    private int type;
    /**
     * Stays 0 until setSection assigns the entry's section in the grid.
     */
    private int section;

    /**
     * The type and section keep their default of 0 here.
     */
    public FileItem(String path, String time) {
        this.path = path;
        this.time = time;
    }

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }

    @Override
    public String getTime() { return time; }

    public void setTime(String time) { this.time = time; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public int getSection() { return section; }

    public void setSection(int section) { this.section = section; }
}
