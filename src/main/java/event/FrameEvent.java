/*
 * Carries one result of the play-state poll. What its fields mean depends on the type given to the
 * constructor. Each constructor fills only its own fields and leaves the rest at 0 or false, so a
 * reader must check getType before trusting any getter.
 */
package event;

/**
 * One poll result of the play-state loop: type 0 carries a window's play state with its frame rate
 * and bit rate, type 1 whether the device is online, type 3 asks for a refresh.
 */
public class FrameEvent {
    private final int type;
    private int playState;
    private int position;
    private int frameRate;
    private int bitRate;
    private boolean online;

    /**
     * Only the type is set, so every other getter returns 0 or false.
     */
    public FrameEvent(int type) {
        this.type = type;
    }

    public FrameEvent(int type, boolean online) {
        this.type = type;
        this.online = online;
    }

    public FrameEvent(int type, int playState, int position, int frameRate, int bitRate) {
        this.type = type;
        this.playState = playState;
        this.position = position;
        this.frameRate = frameRate;
        this.bitRate = bitRate;
    }

    public int getType() {
        return type;
    }

    public int getPlayState() {
        return playState;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Reads the same field as getPosition, so the window index and the position are always equal.
     */
    public int getWindowIndex() {
        return position;
    }

    /**
     * getEventType and getErrorCode both return the play-state field, so these three getters
     * always agree.
     */
    public int getEventType() {
        return playState;
    }

    public int getErrorCode() {
        return playState;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getBitRate() {
        return bitRate;
    }

    public boolean isOnline() {
        return online;
    }
}
