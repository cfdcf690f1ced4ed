package com.example.nzkjcdz.ui.home.bean;

/**
 * 会员个人信息
 */
public class PersonInfo {
}
