/*
 * Describes one playback speed. The type and level identify it and the label is for display.
 */
package playback2;

/**
 * 回放速度
 */
public class PlaySpeed {
    /**
     * Shared type 0, level 0 instance labelled "normal playback".
     */
    public static final PlaySpeed DEFAULT =new PlaySpeed();

    /** 速度类型 */
    private  int type;
    /** 速度档位 */
    private  int level;
    /** 显示名称 */
    private String label;

    public PlaySpeed(int type, int level, String label) {
        this.type = type;
        this.level = level;
        this.label = label;
    }
    public PlaySpeed(){
        this(0,0,"normal playback");
    }

    /**
     * The label is ignored, so speeds with the same type and level but different labels count as
     * the same. A null argument gives false.
     */
    public boolean isSameAs(PlaySpeed other) {
        return other!=null && this.type==other.type && this.level==other.level;
    }

    public int getType() {
        return type;
    }
    public int getLevel() {
        return level;
    }
    public String getLabel() {
        return label;
    }

}
