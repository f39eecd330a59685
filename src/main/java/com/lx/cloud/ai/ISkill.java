package com.lx.cloud.ai;

/**
 * inputParam must come before perform, and outcomes arrive only through the given listener.
 */
public interface ISkill<I,R> {

    /**
     * 功能描述：传入参数
     *
     * @param param 参数，不能为空
     */
    void inputParam(I param);

    /**
     * 功能描述：执行相关功能
     */
    void perform(OnSkillListener<R> skillListener);

    /**
     * 取消请求
     */
    void cancel();
}
