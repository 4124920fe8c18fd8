package com.bramerix.audioblock._audio;

/**
 * The model of one category row; CatAdapter's holder declares it and nothing reads it yet.
 */
public class CatModel {
}
