/*
 * Converts a nested list of days, entries and [start, temperature] pairs into ScheduleDayBean
 * lists whose entries also carry end times. It also converts a list of ScheduleBean back into
 * pairs, with the end times dropped.
 */
package cn.com.ralvonix.home.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ProgrammeBean extends BaseMessage {

	private List<List<List<Integer>>> progrmme;

	public void setProgrmme(List<List<List<Integer>>> progrmme) {
		this.progrmme = progrmme;
	}

	public List<List<List<Integer>>> getProgrmme() {
		return progrmme;
	}

	/**
	 * 解析 Bean
	 *
	 * @return ArrayList<ScheduleDayBean>
	 */
	public ArrayList<ScheduleDayBean> fromProgrammeBean() {
		ArrayList<ScheduleDayBean> scheduleDayBeenList = new ArrayList<>();
		//跨天处理：最后一条日程的结束时间取第一天第一条日程的开始时间
		int tageEndTimeLeap = 0;
		// Each entry ends where the next begins. A later entry closes the one before it in the
		// same day, and the first entry of a day closes the previous day's last entry when that
		// day has any. The first start of the first day becomes the end of the final entry, so the
		// schedule wraps. For example, days [[360,200],[1320,160]] and [[420,210]] give ends 1320,
		// 420 and 360.
		for (int i = 0; i < getProgrmme().size(); i++) {
			ScheduleDayBean scheduleDayBean = new ScheduleDayBean();
			List<List<Integer>> twoFloorList = getProgrmme().get(i);
			ArrayList<ScheduleBean> scheduleBeenList = new ArrayList<>();
			for (int j = 0; j < twoFloorList.size(); j++) {
				ScheduleBean scheduleBean = new ScheduleBean();
				List<Integer> threeFloorList = twoFloorList.get(j);
				// Only positions 0 and 1 of an entry are read; any further values are ignored.
				for (int k = 0; k < threeFloorList.size(); k++) {
					if (k == 0) {
						if (j > 0) {
							//本条的开始时间即上一条的结束时间
							scheduleBeenList.get(j - 1).setEndTime(threeFloorList.get(k));
						} else if (j == 0) {
							if (i > 0) {
								List<ScheduleBean> d = scheduleDayBeenList.get(i - 1).getScheduleBeens();
								if (d.size() > 0) d.get(d.size() - 1).setEndTime(threeFloorList.get(k));
							} else {
								tageEndTimeLeap = threeFloorList.get(k);
							}
						}

						//只处理最后一天的最后一条
						if (i == getProgrmme().size() - 1 && j == twoFloorList.size() - 1) {
							scheduleBean.setEndTime(tageEndTimeLeap);
						}

						scheduleBean.setStartTime(threeFloorList.get(k));         //设置开始时间(分钟为单位)
					} else if (k == 1) {
						scheduleBean.setTargetTemperature(threeFloorList.get(k)); //设置目标温度
					}
				}
				scheduleBeenList.add(scheduleBean);
			}
			scheduleDayBean.setScheduleBeens(scheduleBeenList);
			scheduleDayBeenList.add(scheduleDayBean);
		}

		Log.i("ProgrammeBean", getProgrmme().toString());

		return scheduleDayBeenList;
	}

	public static ArrayList<ArrayList<Integer>> 
    	toProgramme(ArrayList<ScheduleBean> fragments) {
		ArrayList<ArrayList<Integer>> array_list = new ArrayList<ArrayList<Integer>>();
		for (int i = 0 ; i < fragments.size() ; i++) {
			ScheduleBean fragment = fragments.get(i);
			ArrayList<Integer> item = new ArrayList<>();
			// The temperature comes through the clamping getter, so values outside 50..350 are
			// sent as the nearest limit.
			item.add(fragment.getStartTime());
			item.add(fragment.getTargetTemperature());
			//帧数据中去除结束时间
			array_list.add(item);
		}
		return array_list;
	}

}
