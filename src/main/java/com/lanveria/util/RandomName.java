package com.lanveria.util;

import java.util.Random;

/**
 * Random Chinese nicknames for players whose channel gives no name.
 */
public class RandomName {

	private static final String[] SURNAMES = { "赵", "钱", "孙", "李", "周", "吴", "郑", "王", "冯", "陈",
			"刘", "张", "杨", "黄", "林", "何" };
	private static final String[] MALE_NAMES = { "伟", "强", "磊", "军", "洋", "勇", "杰", "涛", "明", "超",
			"志强", "建华", "国平", "海峰", "子豪", "浩然" };
	private static final String[] FEMALE_NAMES = { "芳", "娜", "敏", "静", "丽", "艳", "娟", "霞", "婷", "雪",
			"秀英", "丽华", "梦瑶", "雨婷", "欣怡", "诗涵" };

	private static final Random RANDOM = new Random();

	/**
	 * A surname and a given name picked at random; sex 1 picks from the female given names, any
	 * other value (0, as the login callers pass with "sex" 0) from the male ones.
	 */
	public static String randomName(int sex) {
		String[] names = sex == 1 ? FEMALE_NAMES : MALE_NAMES;
		return SURNAMES[RANDOM.nextInt(SURNAMES.length)] + names[RANDOM.nextInt(names.length)];
	}
}
