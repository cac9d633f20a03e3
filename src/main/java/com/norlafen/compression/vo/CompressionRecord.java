package com.norlafen.compression.vo;

/**
 * One compression that a compressor records; flush ends it into the compressor's task.
 */
public class CompressionRecord {
}
