package ixdevel.appdroid.ovh.ixdevel.Entity;

/**
 * A channel of the filter: its position in the pick and its name.
 */
public class YoutubeChannel {
    private String id;
    private String name;

    public YoutubeChannel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
