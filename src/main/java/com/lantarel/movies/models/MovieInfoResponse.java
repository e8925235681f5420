/*
 * Wraps the get_vod_info answer: Gson fills the nested Info from the answer's info object, and
 * callers reach cast, director, duration, description and rating through getInfo(), all kept as
 * the text the portal sent.
 */
package com.lantarel.movies.models;

/**
 * The answer of get_vod_info.
 */
public class MovieInfoResponse {
    /**
     * Null when the answer carries no info object, so callers must check it before reading the
     * details.
     */
    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String cast;
        private String director;
        private String duration;
        private String description;
        private String rating;

        public String getCast() {
            return cast;
        }

        public String getDirector() {
            return director;
        }

        public String getDuration() {
            return duration;
        }

        public String getDescription() {
            return description;
        }

        public String getRating() {
            return rating;
        }
    }
}
