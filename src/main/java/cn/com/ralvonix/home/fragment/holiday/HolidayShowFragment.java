/*
 * Shows the departure and return dates of the current holiday and a paged list of entries, all of
 * it held by the host HolidayActivity, and passes user actions back to that activity. The fragment
 * keeps no data of its own: refreshView reads thermostatBeen and thermostatBeens from the activity
 * captured in onAttach. onRefresh and onLoadMore change the activity's pageNum, totalPage and
 * tatalSize before calling requestAllDeviceData. Views are bound in onCreateView and released in
 * onDestroyView, so refreshView returns early while they are unbound. The two buttons call
 * updateDevicesHoliday or switchContent.
 */
package cn.com.ralvonix.home.fragment.holiday;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.activity.app_setting.HolidayActivity;
import cn.com.ralvonix.home.adapter.HolidayAdapter;
import cn.com.ralvonix.home.adapter.RecycleViewDivider;
import cn.com.ralvonix.home.utils.DateUtil;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

/**
 * Implements both swipe callbacks so that onViewCreated can register this fragment itself on
 * swipeToLoadLayout.
 */
public class HolidayShowFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.show_departure_day)
    TextView departDay;
    @BindView(R.id.swipe_target)
    RecyclerView recyclerView;
    @BindView(R.id.show_departure_mon_year)
    TextView departMonYear;
    @BindView(R.id.show_departure_time)
    TextView departureTime;
    @BindView(R.id.show_return_day)
    TextView returnDay;
    @BindView(R.id.show_return_mon_year)
    TextView returnMonYear;
    @BindView(R.id.show_return_time)
    TextView returnTime;
    @BindView(R.id.holiday_display)
    LinearLayout holidayDisplay;

    @BindView(R.id.cancel_holiday)
    Button cancelHoliday;
    @BindView(R.id.edit_holiday)
    public Button editHoliday;

    @BindView(R.id.swipeToLoadLayout)
    public SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Set in onAttach by casting the host activity, so attaching to any other activity type throws
     * ClassCastException. All reads of data and all paging state go through this reference.
     */
    HolidayActivity holidayActivity;
    /**
     * Created in onViewCreated with a null list; refreshView later gives it the activity's
     * thermostatBeens.
     */
    HolidayAdapter holidayAdapter;
    private String mParam1;
    private String mParam2;
    /**
     * Kept from onCreateView so that onDestroyView can clear every bound view field.
     */
    private Unbinder unbinder;

    public HolidayShowFragment() {
        // Required empty public constructor
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Puts the two strings in the argument bundle, which outlives recreation of the fragment;
     * onCreate reads them back.
     */
    public static HolidayShowFragment newInstance(String param1, String param2) {
        HolidayShowFragment fragment = new HolidayShowFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_holiday_show, container, false);
        // Binding has to finish here, because onViewCreated uses recyclerView and
        // swipeToLoadLayout straight away.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts empty; rows only appear once refreshView passes the activity's list.
        holidayAdapter = new HolidayAdapter(null, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(holidayAdapter);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.zj_grey)));
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Trigger load-more once the list is idle at its bottom
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A direction of 1 checks downward, so the test only passes when the list is at
                // rest and cannot scroll any further down.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the view fields are null, which is why refreshView checks departMonYear
        // before it touches any view.
        unbinder.unbind();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity is cast here rather than the context argument, and every later call in the
        // fragment depends on this field.
        holidayActivity = (HolidayActivity) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @OnClick({R.id.cancel_holiday, R.id.edit_holiday})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_holiday:
                // Cancelling is left wholly to the activity, with request code 602.
                holidayActivity.updateDevicesHoliday(602, false, true);
                break;
            case R.id.edit_holiday:
                // Switching is left to the activity, which receives this fragment and the
                // arguments 1 and 2.
                holidayActivity.switchContent(this, 1, 2);
                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The panel is only shown when the fragment is attached; refreshView runs in either case but
     * does nothing without the activity.
     */
    public void setVisibility() {
        if (holidayActivity != null) {
            holidayDisplay.setVisibility(View.VISIBLE);
        }
        refreshView();
    }

    /**
     * Hidden changed.
     *
     * @param hidden the hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment that is shown again after being hidden is not recreated, so its data has to
        // be read again here.
        if (!hidden) {
            refreshView();
        }
    }

    public void refreshView() {
        if (holidayActivity != null) {
            // departMonYear serves as the check for every bound view: it is null before
            // onCreateView and after onDestroyView.
            if (departMonYear == null) {
                return;
            }
            // The date fields are only filled when there is a current holiday; the list below is
            // updated either way.
            if (holidayActivity.thermostatBeen != null) {
                departMonYear.setText(DateUtil.getHolidayShowDateByTimeStamp(holidayActivity.thermostatBeen.getDepartureTime()));
                returnMonYear.setText(DateUtil.getHolidayShowDateByTimeStamp(holidayActivity.thermostatBeen.getReturnTime()));
                // Appending "" turns the numeric timestamp into a String for these DateUtil
                // methods, whereas getHolidayShowDateByTimeStamp takes the value itself.
                departureTime.setText(DateUtil.getTimeByTimeStamp(holidayActivity.thermostatBeen.getDepartureTime() + ""));
                returnTime.setText(DateUtil.getTimeByTimeStamp(holidayActivity.thermostatBeen.getReturnTime() + ""));
                departDay.setText(DateUtil.getDayByTimeStamp(holidayActivity.thermostatBeen.getDepartureTime() + ""));
                returnDay.setText(DateUtil.getDayByTimeStamp(holidayActivity.thermostatBeen.getReturnTime() + ""));
            }
            holidayAdapter.setList(holidayActivity.thermostatBeens);
        }
    }

    @Override
    public void onRefresh() {
        if (holidayActivity != null) {
            // Paging is reset before page 1 is requested, so until a response sets totalPage
            // again, onLoadMore takes the totalPage 0 branch.
            holidayActivity.pageNum = 1;
            holidayActivity.totalPage = 0;
            holidayActivity.tatalSize = 0;
            holidayActivity.requestAllDeviceData(302, false, holidayActivity.pageNum);
        }
    }

    @Override
    public void onLoadMore() {
        Log.i("onLoadMore", "onLoadMore");
        if (holidayActivity != null) {
            // The page is clamped to the known total, for example pageNum 5 with totalPage 3
            // becomes 3; with no total known yet it stays.
            if (holidayActivity.pageNum > holidayActivity.totalPage && holidayActivity.totalPage > 0) {
                holidayActivity.pageNum = holidayActivity.totalPage;
            }
            // Three cases follow. With totalPage 0, no total is known yet, so the current page is
            // requested again with code 302. With pageNum 2 of 3, page 3 is requested with 301. On
            // the last page, see below.
            int num = holidayActivity.pageNum;
            if (holidayActivity.totalPage == 0) {
                holidayActivity.requestAllDeviceData(302, false, num);
            } else if (holidayActivity.pageNum < holidayActivity.totalPage) {
                num = num + 1;
                holidayActivity.requestAllDeviceData(301, false, num);
            } else if (holidayActivity.pageNum == holidayActivity.totalPage) {
                // A full last page may mean that more rows exist. With pageSize 10 and pageNum 3,
                // a tatalSize of 30 requests page 4 with 301; a tatalSize of 27 requests page 3
                // again with 304.
                if ((holidayActivity.pageSize * holidayActivity.pageNum) == holidayActivity.tatalSize) {
                    num = num + 1;
                    holidayActivity.requestAllDeviceData(301, false, num);
                    Log.i("onLoadMore", "onLoadMore----------------");
                } else {
                    holidayActivity.requestAllDeviceData(304, false, num);
                }
            }

        }
    }

}
