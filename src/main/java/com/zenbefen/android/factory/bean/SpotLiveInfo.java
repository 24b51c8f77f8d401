package com.zenbefen.android.factory.bean;

/**
 * A camera of a spot topic: its name and where its stream plays (url, the play_stream variants,
 * or playUrl).
 */
public class SpotLiveInfo {
    private String id;
    private String name;
    private String url;
    private String playUrl;
    private PlayStream play_stream;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public PlayStream getPlay_stream() {
        return play_stream;
    }

    /**
     * The stream in its protocols: {"hls", "rtmp", "flv"}.
     */
    public static class PlayStream {
        private String hls;
        private String rtmp;
        private String flv;

        public String getHls() {
            return hls;
        }

        public String getRtmp() {
            return rtmp;
        }

        public String getFlv() {
            return flv;
        }
    }

    private ImageData indexPic;

    /** The camera's cover. */
    public ImageData getIndexPic() {
        return indexPic;
    }
}
