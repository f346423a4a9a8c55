package com.bradelor.vo;

/**
 * The paging block some replies carry beside data.
 */
public class PageInfoDTO {
}
