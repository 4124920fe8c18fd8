package com.bramerix.audioblock._audio;

/**
 * MusicList constructs one; the list is read from the directory page, so it parses nothing yet.
 */
public class JSONParser {
}
