/*
 * Shows one user's heart-rate history as a paged list with pull-to-refresh. onCreateView reads
 * userName and nickName from the arguments, starts the first page load, and wires the controls:
 * refresh starts over at page 1 with a new list, and load-more fetches the next page into the same
 * list. initData queues each request on an executor with at most one worker, so pages are fetched
 * in the order they were asked for. The worker appends either parsed records or a single status
 * row to the list captured when the request was made, then sends a copy to handler. handler makes
 * that copy the displayed data, rebuilds the adapter, and checks the load state of the first and
 * last rows to choose toasts and whether load-more stays enabled.
 */
package com.example.myapplicationhr.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.myapplicationhr.Model.HeartRate;
import com.example.myapplicationhr.R;
import com.example.myapplicationhr.utils.itemAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab_Data_Fragment extends Fragment {
    /**
     * List that the next request appends to. Refresh replaces it with a new list, so requests
     * queued before the refresh keep writing into the list they captured.
     */
    private List<HeartRate> itemList = null;
    /**
     * Last snapshot handed to the UI. Item clicks index into it, so its positions match the
     * adapter's rows.
     */
    private List<HeartRate> data= null;
    private itemAdapter adapter;
    private RefreshLayout refreshLayout;	//刷新控件
    private ListView listview;
    /**
     * Page number sent as "index" by the next request. It starts at 1, each initData call
     * increments it, and refresh resets it to 1.
     */
    private int indexCount=1;//加载历史记录的次数
    private  String  serverUrl="https://heartserver.example/msgserver/";//获取服务器在远端的json数据
    /**
     * Written by the worker thread and reset to null at the start of every request before being
     * classified.
     */
    private String heartResult;//存放从服务器返回结果
    //按请求的先后逐个加载，每次加载写入请求时的列表和页码
    private final ThreadPoolExecutor loader = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private String currentUser;
    /**
     * Static, so all instances share one double-click window.
     */
    private static long lastClickTime;
    /**
     * Cleared when a load starts; handler sets it again once a non-null result has been handled.
     */
    public boolean backFlag=false;
    private ImageView miv_back;
    private String nickname;
    private TextView tv_userName;
    public boolean historyLoadSuccessFlag=false;
    public boolean historyNullFlag=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取传递过来的数据
        Bundle bundle=getArguments();
        // The arguments bundle must carry userName; it becomes the "userName" form parameter of
        // every request.
        currentUser = bundle.getString("userName");
        nickname=bundle.getString("nickName");
        itemList = new ArrayList<HeartRate>();
        // The load runs in the background and reports back through handler, so the size logged
        // next reflects only what the worker has added so far.
        initData(currentUser);
        Log.i("TAG", "itemList大小"+itemList.size());
        //设置显示样式
        View view = inflater.inflate(R.layout.tab_data, container, false);
        tv_userName=view.findViewById(R.id.tv_userName);
        tv_userName.setSelected(true);
        tv_userName.setText(nickname);
        listview = view.findViewById(R.id.shuoList);
        //点击返回键
        miv_back=view.findViewById(R.id.iv_back);
        miv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the activity to handle back first, then finishes it outright.
                getActivity().onBackPressed();
                getActivity().finish();
            }
        });
        //点击一条记录查看其检测结果
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position is taken from data, the same snapshot the adapter was built from.
                HeartRate heartRate = data.get(position);
                // Status rows are built with only a load state, so clicking one does nothing.
                if (heartRate.getBvp() == null) {
                    return;//提示行没有检测记录
                }
                // Opens the result screen in history mode and passes the record's stored
                // measurement fields instead of measuring again.
                Intent intent = new Intent(getActivity(), ResultActivity.class);
                intent.putExtra("show_type", "history");
                intent.putExtra("userName", currentUser);
                intent.putExtra("nickName", nickname);
                intent.putExtra("heartvalue", heartRate.getHeartvalue());
                intent.putExtra("kvalue", heartRate.getKvalue());
                intent.putExtra("bvp", heartRate.getBvp());
                intent.putExtra("eating", heartRate.getEating());
                intent.putExtra("sleeping", heartRate.getSleeping());
                intent.putExtra("motion_state", heartRate.getMotion_state());
                intent.putExtra("remark", heartRate.getRemark());
                intent.putExtra("fs", heartRate.getFs());
                startActivity(intent);
            }
        });
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        //刷新数据
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(final RefreshLayout refreshlayout) {
                    // Replacing the list rather than clearing it means that the restarted load
                    // begins from an empty list.
                    itemList = new ArrayList<HeartRate>();
                    historyLoadSuccessFlag=false;
                    // handler turns load-more off when it reaches the end or an empty history, so
                    // a refresh turns it back on.
                    refreshLayout.setEnableLoadMore(true);
                    indexCount=1;
                    initData(currentUser);
                    // The header closes after a fixed 1000 ms, not when the data arrives.
                    refreshlayout.finishRefresh(1000);
                }
            });
            //加载更多
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(final RefreshLayout refreshlayout) {
                    // Uses the current indexCount and itemList, so the next page is appended after
                    // the rows already loaded.
                    initData(currentUser);
                    refreshlayout.finishLoadMore(1000);
                }
            });
            refreshLayout.setDragRate(0.5f);//显示下拉高度/手指真实下拉高度=阻尼效果
            refreshLayout.setReboundDuration(400);//回弹动画时长（毫秒）
            // Worked numbers: the header triggers a refresh at 80 × 1.0 = 80 of pull and caps the
            // pull at 80 × 2.0 = 160; the footer triggers at 70 × 0.5 = 35 and caps at 140.
            refreshLayout.setHeaderHeight(80);//Header标准高度（显示下拉高度>=标准高度 触发刷新）
            refreshLayout.setFooterHeight(70);//Footer标准高度（显示上拉高度>=标准高度 触发加载）
            refreshLayout.setHeaderMaxDragRate(2.0f);//最大显示下拉高度/Header标准高度
            refreshLayout.setFooterMaxDragRate(2.0f);//最大显示下拉高度/Footer标准高度
            refreshLayout.setHeaderTriggerRate(1.0f);//触发刷新距离 与 HeaderHeight 的比率
            refreshLayout.setFooterTriggerRate(0.5f);//触发加载距离 与 FooterHeight 的比率
            //头部和底部UI设置
            refreshLayout.setRefreshHeader(new BezierRadarHeader(getActivity()).setEnableHorizontalDrag(false));
            BallPulseFooter footer=new BallPulseFooter(getActivity());
            footer.setSpinnerStyle(SpinnerStyle.Scale);
            // ARGB colours: a light grey when idle and a red while the footer animates.
            footer.setNormalColor(0xfff0f3f6);
            footer.setAnimatingColor(0xffe84e4e);
            refreshLayout.setRefreshFooter(footer);
            Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_anim);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            return view;
    }
    /**
     *获取历史记录
     */
    private List<HeartRate> initData(final String userNameToSelect) {
        backFlag=false;
        // Captured now so that a refresh made while this request waits cannot redirect its results
        // into the new list.
        final List<HeartRate> list = itemList;
        // Post-increment: the first call sends index 1 and leaves the counter at 2.
        final int index = indexCount++;
        // Used only as a Runnable: the executor calls its run() on its own worker and the Thread
        // itself is never started.
        Thread thread=new Thread(new Runnable() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userName", ""+userNameToSelect));//传入要查询的user用户
                params.add(new BasicNameValuePair("index", Integer.toString(index)));//传入要查询的历史记录次数
                // Reset so that a request that fails with IOException leaves null, which becomes
                // the no-network row below.
                heartResult=null;
                try {
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
                    HttpPost request = new HttpPost(serverUrl+"getHeartRateByIndex");
                    request.setEntity(entity);
                    DefaultHttpClient client = new DefaultHttpClient();
                    HttpResponse response = client.execute(request);//执行请求
                    System.out.println("------测试------"+"获取返回状态"+response.getStatusLine().getStatusCode());
                    //响应成功
                    if (response.getStatusLine().getStatusCode() == 200) {
                        //解析获取的json数据
                       heartResult = EntityUtils.toString(response.getEntity(), "utf-8");
                    }else{
                        // A non-200 status is marked with this text, and the chain below treats it
                        // the same as no connection.
                        heartResult="网络连接失败";
                    }
                    client.getConnectionManager().shutdown();
                } catch (IOException e) {
                    // heartResult stays null here, so the failure is reported as no network.
                    e.printStackTrace();
                }
                //返回状态判断
                if(heartResult==null){
                    // Besides a JSON array, the server's plain-text replies "null", "loadSuccess"
                    // and "fail" are each turned into one status row appended after earlier pages.
                    HeartRate heartRate=new HeartRate();
                    heartRate.setLoadState("无网络连接");
                    list.add(heartRate);
                    System.out.println("获取null");
                } else if(heartResult.equals("网络连接失败")){
                    HeartRate heartRate=new HeartRate();
                    heartRate.setLoadState("无网络连接");
                    list.add(heartRate);
                    System.out.println("没有网");
                }else if(heartResult.equals("null")){
                    HeartRate heartRate=new HeartRate();
                    heartRate.setLoadState("用户数据为空");
                    list.add(heartRate);
                    System.out.println("获取空");
                }else if(heartResult.equals("loadSuccess")){
                    HeartRate heartRate=new HeartRate();
                    heartRate.setLoadState("数据获取完成");
                    list.add(heartRate);
                    System.out.println("获取完成");
                }else if(heartResult.equals("fail")){
                    HeartRate heartRate=new HeartRate();
                    heartRate.setLoadState("未知原因");
                    System.out.println("未知原因");
                    list.add(heartRate);
                }else{
                    try {
                        JSONArray records=new JSONArray(heartResult);
                        // A page of fewer than 10 records is treated as the last one. For example,
                        // 7 records are all tagged finished, and handler then sees a finished last
                        // row and disables load-more. With 10 or more records, the rows are tagged
                        // as not fully fetched.
                        if(records.length()<10){
                            for(int i=0;i<records.length();i++){//获取返回的JSON数据
                                JSONObject obj = records.getJSONObject(i);
                                HeartRate heartRate=new HeartRate();
                                heartRate.setTestDate(obj.getString("testDate"));
                                heartRate.setHeartvalue(obj.getString("heartvalue"));
                                heartRate.setSpo2Value(obj.getString("spo2value"));
                                heartRate.setKvalue(obj.getString("kvalue"));
                                heartRate.setHeartId(obj.getInt("heartId"));
                                // These detail values are what the item click later forwards to
                                // the result screen.
                                heartRate.setResultDetail(obj.getString("bvp"), obj.getString("eating"), obj.getString("sleeping"),
                                        obj.getString("motion_state"), obj.getString("remark"), obj.getString("fs"));
                                heartRate.setLoadState("数据获取完成");
                                list.add(heartRate);
                            }
                            System.out.println("获取完成1");
                        }else{
                            for(int i=0;i<records.length();i++){//获取返回的JSON数据
                            JSONObject obj = records.getJSONObject(i);
                            HeartRate heartRate=new HeartRate();
                            heartRate.setTestDate(obj.getString("testDate"));
                            heartRate.setHeartvalue(obj.getString("heartvalue"));
                            heartRate.setSpo2Value(obj.getString("spo2value"));
                            heartRate.setKvalue(obj.getString("kvalue"));
                            heartRate.setHeartId(obj.getInt("heartId"));
                            heartRate.setResultDetail(obj.getString("bvp"), obj.getString("eating"), obj.getString("sleeping"),
                                    obj.getString("motion_state"), obj.getString("remark"), obj.getString("fs"));
                            heartRate.setLoadState("未完全取完");
                            list.add(heartRate);
                        }
                            System.out.println("未获取完成1");
                        }
                    } catch (JSONException e) {
                        // A parse error appends an unknown-reason row after any records this page
                        // already added.
                        e.printStackTrace();
                        HeartRate heartRate=new HeartRate();
                        heartRate.setLoadState("未知原因");
                        list.add(heartRate);
                    }
                }
                // Only reached empty when nothing was appended, for example an empty JSON array on
                // the first page, since 0 < 10 adds no rows.
                if(list.isEmpty()){//空数组：没有任何记录
                    HeartRate heartRate=new HeartRate();
                    heartRate.setLoadState("用户数据为空");
                    list.add(heartRate);
                }
                //设置进程
                new Thread(new Runnable() {
                    // The copy lets handler read a list that later pages do not append to.
                    public void run() {
                        Message msg = new Message();
                        msg.obj = new ArrayList<HeartRate>(list);//交给界面的是一份快照
                        // handler processes the message on the looper of the thread that created
                        // it.
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });
        // Queued behind any earlier requests, because the executor runs at most one task at a
        // time.
        loader.execute(thread);
        // Returns the list the request will fill, not loaded data; both callers here ignore it.
        return itemList;
    }
    /**
     * Created without an explicit looper, so it binds to the thread that constructs the fragment.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Drops results that arrive after the fragment has left its activity.
            if (getActivity() == null) {
                return;//界面已关闭
            }
            if (msg.obj!= null){
                data = (List<HeartRate>)msg.obj;
                //判断显示
                if(data.get(0).getLoadState()!=null){
                    // Rebuilt with the whole snapshot each time, so the list shows every page
                    // loaded so far plus any status row.
                    adapter = new itemAdapter(getActivity(), R.layout.item,data);
                    listview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();//刷新
                    backFlag=true;
                }
                System.out.println("----------测试------"+data.get(0).getLoadState());
                // Checks the last row because status rows are appended after records from earlier
                // pages.
                if (data.get(data.size()-1).getLoadState().equals("无网络连接")){
                    Toast.makeText(getActivity(),"无网络连接，请检查网络后再进行查询。", Toast.LENGTH_LONG).show();
                    backFlag=true;
                    System.out.println("没有网2");
                }
                // Checks the first row, so the empty message and the load-more cutoff apply only
                // when no earlier page added records. For example, after a 10-record first page,
                // an empty reply puts the status row at position 10 and no toast is shown.
                if(data.get(0).getLoadState().equals("用户数据为空")){
                    Toast.makeText(getActivity(),"当前历史记录为空，请您在检测后再进行查询。", Toast.LENGTH_LONG).show();
                    refreshLayout.setEnableLoadMore(false);
                    backFlag=true;
                    System.out.println("数据空2");
                }
                // Matches both a "loadSuccess" row and the last record of a short page, since both
                // are tagged finished.
                if(data.get(data.size()-1).getLoadState().equals("数据获取完成")){
                    Toast.makeText(getActivity(),"当前用户历史记录已全部加载完成。", Toast.LENGTH_LONG).show();
                    refreshLayout.setEnableLoadMore(false);
                    backFlag=true;
                    System.out.println("获取完成2");
                }
                if(data.get(data.size()-1).getLoadState().equals("未知原因")){
                    Toast.makeText(getActivity(),"未知原因获取失败。", Toast.LENGTH_LONG).show();
                    backFlag=true;
                    System.out.println("未知原因2");
                }else{
                    backFlag=true;
                }
            }
            System.out.println("测试index"+indexCount);
            Log.i("TAG", "获取的item数据长度"+data.size());
        }
    };

    /**
     *防止重复点击button
     */
    public static boolean isFastDoubleClick() {
        // Returns true for a click within 4000 ms of the last accepted click. Only accepted clicks
        // move lastClickTime, so with an accepted click at t=0, a click at 3000 is rejected, and
        // one at 5000 is accepted and becomes the new base.
        long time = System.currentTimeMillis();
        long timeInterval = time - lastClickTime;
        // An interval of zero or less, such as from a clock set backwards, counts as a new click.
        if (0 < timeInterval && timeInterval < 4000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
