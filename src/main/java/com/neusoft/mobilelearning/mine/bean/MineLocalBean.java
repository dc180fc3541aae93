/*
 * Adds nothing to MineBean; constructing it runs MineBean's no-argument constructor.
 */
package com.neusoft.mobilelearning.mine.bean;

/**
 * 培训课件本地对象
 *
 */
public class MineLocalBean extends MineBean
{
    public MineLocalBean()
    {

    }
}
