package com.bs.cloud.model.banner;

import com.bs.cloud.model.BaseVo;

/**
 * 首页广告
 */
public class BannerVo extends BaseVo {
}
