package com.bradelor.vo;

/**
 * A category's product properties as the server groups them.
 */
public class DictProductPropertyMapDTO {
}
