/*
 * Wraps the works-library HTTP endpoints. Each public method fills a parameter map or JSON body
 * and hands it, with the caller's callback, to the base class's doGet, doGetList, post or
 * postJson. Follow, collect, worksLike and publishWorks do not send directly. Instead they pack
 * their arguments into a closure and pass it, with a join point and their NeedLogin annotation, to
 * NeedLoginAspect.aroundJoinPoint, so their request body runs only if the aspect proceeds. The
 * join-point descriptors are static and set once in the static initializer; the annotations are
 * looked up by reflection on first use and then cached in static fields shared by all instances.
 */
package com.brirelio.worksmodule.api;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.brirelio.basemodule.aop.NeedLogin;
import com.brirelio.basemodule.aop.NeedLoginAspect;
import com.brirelio.basemodule.api.BaseNetRequest;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.TopicBean;
import com.brirelio.basemodule.bean.works.WorksBean;
import com.brirelio.basemodule.bean.works.WorksDetailBean;
import com.brirelio.basemodule.bean.works.WorksPublishBean;
import com.hjq.gson.factory.GsonFactory;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 作品库接口
 *
 * @Description : 作品库接口
 */
public class WorksApi extends BaseNetRequest {
    /**
     * Cached NeedLogin annotations, one per guarded method. Each is null until that method is
     * first called, then reused. Access is unsynchronized, so two threads may both do the lookup,
     * each storing the annotation of the same method.
     */
    private static Annotation followAnnotation;
    private static Annotation collectAnnotation;
    private static Annotation worksLikeAnnotation;
    private static Annotation publishWorksAnnotation;
    /**
     * Static join-point descriptors for the four guarded methods; they are null only until the
     * static initializer fills them.
     */
    private static JoinPoint.StaticPart followJoinPoint = null;
    private static JoinPoint.StaticPart collectJoinPoint = null;
    private static JoinPoint.StaticPart worksLikeJoinPoint = null;
    private static JoinPoint.StaticPart publishWorksJoinPoint = null;

    /**
     * Endpoint paths relative to the base request's host. Templates with %s get an id through
     * String.format, and a null id is written into the path as the text null.
     */
    interface Path {
        //作品首页
        String WORKS_PAGE = "/v2/publics/posts";

        //关注
        String USER_FOLLOW = "/v1/cs/followings";

        //作品收藏
        String WORKS_COLLECT = "/v1/cs/postStars";

        //作品点赞
        String WORKS_LIKES = "/v1/cs/likes";

        //作品详情
        String WORKS_DETAIL = "/v1/publics/posts/%s";

        //作品发布
        String WORKS_PUBLISH = "/v1/cs/posts";

        //作品删除
        String WORKS_DELETE = "/v1/cs/posts/%s/destroy";

        //作品更新
        String WORKS_UPDATE = "/v1/cs/posts/%s";

        //收藏列表
        String USER_GET_COLLECTIONS = "/v1/publics/profiles/%s/stars";

        //作品搜索
        String WORKS_SEARCH = "/v1/publics/search";

        //跟产品相关的作品
        String WORKS_ABOUT_PRODUCT = "/v1/publics/products/%s/posts";

        //分享回调
        String WORKS_SHARE_CALLBACK = "/v1/publics/share";

        //作品举报
        String WORKS_REPORTER = "/v1/publics/complaint";

        //发送消息
        String WORKS_SEND_MESSAGE = "/v1/cs/messages/send";
    }

    static {
        // Runs during class initialization, before any factory method can return an instance, so
        // the guarded methods never see null descriptors.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("WorksApi.java", WorksApi.class);
        // Each descriptor records a method's modifiers, name, declaring class, parameter types and
        // names, and void return. These strings must stay in step with the real signatures below,
        // or the descriptors describe the wrong method.
        followJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "follow", "com.brirelio.worksmodule.api.WorksApi", "java.lang.String:com.brirelio.basemodule.api.callback.SimpleCallback", "profileId:callback", "", "void"), 126);
        collectJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "collect", "com.brirelio.worksmodule.api.WorksApi", "java.lang.String:com.brirelio.basemodule.api.callback.SimpleCallback", "postId:callback", "", "void"), 133);
        worksLikeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "worksLike", "com.brirelio.worksmodule.api.WorksApi", "java.lang.String:com.brirelio.basemodule.api.callback.SimpleCallback", "id:callback", "", "void"), 165);
        publishWorksJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "publishWorks", "com.brirelio.worksmodule.api.WorksApi", "com.brirelio.basemodule.bean.works.WorksPublishBean:com.brirelio.basemodule.api.callback.SimpleCallback", "bean:callback", "", "void"), 170);
    }

    public static WorksApi create() {
        return new WorksApi();
    }

    /**
     * The lifecycle owner goes to the base class. Constructors are private, so instances come only
     * from these two factories.
     */
    public static WorksApi create(LifecycleOwner lifecycleOwner) {
        return new WorksApi(lifecycleOwner);
    }

    private WorksApi() {
        super();
    }

    private WorksApi(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    /**
     * 获取作品信息
     */
    public void getWorks(final int page, final String profileId, final String categoryId, final String keywords, final SimpleCallback<WorksBean> callback) {
        // Page is always sent; profileId, categoryId and keywords are added only when non-null and
        // non-empty. For example, getWorks(2, null, "5", "", cb) sends page=2 and categoryId=5 to
        // the works page path.
        final ParamsBuilder builder = ParamsBuilder.create();
        builder.put("page", String.valueOf(page));
        if (!TextUtils.isEmpty(profileId)) {
            builder.put("profileId", profileId);
        }
        if (!TextUtils.isEmpty(categoryId)) {
            builder.put("categoryId", categoryId);
        }
        if (!TextUtils.isEmpty(keywords)) {
            builder.put("searchKey", keywords);
        }
        doGetList(Path.WORKS_PAGE, builder.build(), callback);
    }

    /**
     * 获取作品信息
     *
     * @param categoryId 作品类别 为空时请求所有作品
     * @param page       页码
     * @param callback   回调
     */
    public void getWorksFromHomePage(int page, String categoryId, SimpleCallback<WorksBean> callback) {
        // Null profile and keywords are dropped by getWorks, so a null categoryId yields a request
        // with only the page, which the doc above describes as all works.
        getWorks(page, null, categoryId, null, callback);
    }

    /**
     * 获取个人主页作品信息
     *
     * @param profileId 个人ID
     * @param page      页码
     * @param callback  回调
     */
    public void getWorksFromUserPage(int page, String profileId, SimpleCallback<WorksBean> callback) {
        getWorks(page, profileId, null, null, callback);
    }

    /**
     * 获取搜索界面作品信息
     *
     * @param keywords 关键词
     * @param page     页码
     * @param callback 回调
     */
    public void getWorksFromSearch(int page, String keywords, SimpleCallback<WorksBean> callback) {
        getWorks(page, null, null, keywords, callback);
    }

    public void getWorksFromTopic(int page, String topicId, SimpleCallback<WorksBean> callback) {
        // Unlike getWorks, topicId is sent as given, with no empty check.
        final ParamsBuilder builder = ParamsBuilder.create(2);
        builder.put("page", String.valueOf(page));
        builder.put("topicId", topicId);
        doGetList(Path.WORKS_PAGE, builder.build(), callback);
    }

    /**
     * The real follow request, reached only when the aspect proceeds through
     * WorksApiFollowClosure; the join point argument is carried but not read here.
     */
    static final void followAroundBody(WorksApi api, String profileId, SimpleCallback callback, JoinPoint joinPoint) {
        api.post(WorksApi.Path.USER_FOLLOW, ParamsBuilder.create(1)
                .put("toProfileId", profileId)
                .build(), callback);
    }

    /**
     * 关注用户，经登录切面执行
     */
    @NeedLogin
    public void follow(String profileId, final SimpleCallback<String> callback) {
        try {
            // The join point names this object as both caller and target and records the two
            // arguments for the aspect.
            JoinPoint joinPoint = Factory.makeJP(followJoinPoint, this, this, profileId, callback);
            NeedLoginAspect aspect = NeedLoginAspect.aspectOf();
            // Order matters: the closure's run reads index 0 as the api, 1 as the profile id, 2 as
            // the callback and 3 as the join point.
            Object[] args = {this, profileId, callback, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new WorksApiFollowClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = followAnnotation;
            // The reflection lookup happens once; later calls reuse the cached annotation.
            if (annotation == null) {
                annotation = WorksApi.class.getDeclaredMethod("follow", String.class, SimpleCallback.class)
                        .getAnnotation(NeedLogin.class);
                followAnnotation = annotation;
            }
            // Whether the follow request goes out is decided inside the aspect, which gets the
            // closure-linked join point and this method's annotation.
            aspect.aroundJoinPoint(proceedingJoinPoint, (NeedLogin) annotation);
        } catch (Throwable throwable) {
            // Any throwable, including the checked NoSuchMethodException from the lookup or one
            // from the aspect, is rethrown unchanged rather than wrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * Collect body: posts the postId form field. It is reached only through WorksApiCollectClosure
     * when the aspect proceeds.
     */
    static final void collectAroundBody(WorksApi api, String postId, SimpleCallback callback, JoinPoint joinPoint) {
        api.post(Path.WORKS_COLLECT, ParamsBuilder.create(1).put("postId", postId).build(), callback);
    }

    /**
     * 收藏作品，经登录切面执行
     */
    @NeedLogin
    public void collect(String postId, final SimpleCallback<String> callback) {
        try {
            // Same sequence as follow: build the join point, pack state in closure order, fetch
            // and cache the annotation, then hand both to the aspect.
            JoinPoint joinPoint = Factory.makeJP(collectJoinPoint, this, this, postId, callback);
            NeedLoginAspect aspect = NeedLoginAspect.aspectOf();
            Object[] args = {this, postId, callback, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new WorksApiCollectClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = collectAnnotation;
            if (annotation == null) {
                annotation = WorksApi.class.getDeclaredMethod("collect", String.class, SimpleCallback.class)
                        .getAnnotation(NeedLogin.class);
                collectAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (NeedLogin) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 获取指定网络路径（下一页）作品信息
     *
     * @param url      网络路径
     * @param callback 回调
     */
    public void getNextPage(String url, SimpleCallback<WorksBean> callback) {
        // The url is used verbatim with no added parameters, so any page number must already be in
        // it.
        doGetList(url, ParamsBuilder.createNoParams(), callback);
    }

    /**
     * 获取指定网络路径（上一页）作品信息
     *
     * @param url      网络路径
     * @param callback 回调
     */
    public void getPrevPage(String url, SimpleCallback<WorksBean> callback) {
        // Same request as getNextPage; the direction comes only from which url the caller passes.
        doGetList(url, ParamsBuilder.createNoParams(), callback);
    }

    /**
     * 获取图片作品详情信息
     *
     * @param id       作品Id
     * @param callback 回调
     */
    public void getWorksImageDetail(String id, SimpleCallback<WorksDetailBean> callback) {
        // The id is formatted into the detail path. This image variant uses doGet, while the video
        // variant uses doGetList on the same path.
        doGet(String.format(Path.WORKS_DETAIL, id), ParamsBuilder.createNoParams(), callback);
    }

    /**
     * 获取视频作品详情信息
     */
    public void getWorksVideoDetail(String id, SimpleCallback<WorksDetailBean> callback) {
        doGetList(String.format(Path.WORKS_DETAIL, id), ParamsBuilder.createNoParams(), callback);
    }

    /**
     * 获取用户收藏
     *
     * @param profileId 个人Id
     * @param callback  回调
     */
    public void getCollections(int page, String profileId, SimpleCallback<WorksBean> callback) {
        // The profile id goes into the path and only the page goes into the query.
        doGetList(String.format(Path.USER_GET_COLLECTIONS, profileId),
                ParamsBuilder.create(1).put("page", String.valueOf(page)).build(), callback);
    }

    static final void worksLikeAroundBody(WorksApi api, String id, SimpleCallback callback, JoinPoint joinPoint) {
        // Like body: posts the work id as postId. It runs only when the aspect proceeds through
        // WorksApiWorksLikeClosure.
        api.post(Path.WORKS_LIKES, ParamsBuilder.create().put("postId", id).build(), callback);
    }

    @NeedLogin
    public void worksLike(String id, SimpleCallback<String> callback) {
        try {
            JoinPoint joinPoint = Factory.makeJP(worksLikeJoinPoint, this, this, id, callback);
            NeedLoginAspect aspect = NeedLoginAspect.aspectOf();
            // Same guarded sequence as follow, with the work id in state slot 1.
            Object[] args = {this, id, callback, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new WorksApiWorksLikeClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = worksLikeAnnotation;
            if (annotation == null) {
                annotation = WorksApi.class.getDeclaredMethod("worksLike", String.class, SimpleCallback.class)
                        .getAnnotation(NeedLogin.class);
                worksLikeAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (NeedLogin) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void publishWorksAroundBody(WorksApi api, WorksPublishBean worksPublishBean, SimpleCallback callback,
            JoinPoint joinPoint) {
        // The bean is serialized by the shared Gson instance and sent as a JSON body instead of
        // form fields.
        api.postJson(Path.WORKS_PUBLISH, GsonFactory.getSingletonGson().toJson(worksPublishBean), callback);
    }

    /**
     * 发布作品
     *
     * @param worksPublishBean 作品信息
     * @param callback         回调
     */
    @NeedLogin
    public void publishWorks(WorksPublishBean worksPublishBean, SimpleCallback<String> callback) {
        try {
            JoinPoint joinPoint = Factory.makeJP(publishWorksJoinPoint, this, this, worksPublishBean, callback);
            NeedLoginAspect aspect = NeedLoginAspect.aspectOf();
            Object[] args = {this, worksPublishBean, callback, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new WorksApiPublishWorksClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = publishWorksAnnotation;
            if (annotation == null) {
                // The lookup names WorksPublishBean as the first parameter type, matching this
                // method's signature, so it finds this overload.
                annotation = WorksApi.class
                        .getDeclaredMethod("publishWorks", WorksPublishBean.class, SimpleCallback.class)
                        .getAnnotation(NeedLogin.class);
                publishWorksAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (NeedLogin) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void updateWorks(String id, WorksPublishBean bean, SimpleCallback<String> callback) {
        // Serializes the same bean type as publishWorks but calls postJson directly, with no
        // aspect in between.
        String json = GsonFactory.getSingletonGson().toJson(bean);
        postJson(String.format(Path.WORKS_UPDATE, id), json, callback);
    }

    public void deleteWorks(String id, SimpleCallback<String> callback) {
        // The id is formatted into the delete path; no form fields are sent.
        post(String.format(Path.WORKS_DELETE, id), ParamsBuilder.createNoParams(), callback);
    }

    /**
     * 搜索作品
     *
     * @param page     页码
     * @param keywords 关键词
     * @param callback 回调
     */
    public void searchWorks(int page, String keywords, SimpleCallback<WorksBean> callback) {
        // Shares the search endpoint with searchTopics. Only the type field differs, post here,
        // and results are parsed as WorksBean.
        doGetList(Path.WORKS_SEARCH, ParamsBuilder.create(2)
                .put("type", "post")
                .put("page", String.valueOf(page))
                .put("keywords", keywords)
                .build(), callback);
    }

    public void searchTopics(int page, String keywords, SimpleCallback<TopicBean> callback) {
        // Type topic makes the same search return topics, which are parsed as TopicBean.
        doGetList(Path.WORKS_SEARCH, ParamsBuilder.create(2)
                .put("type", "topic")
                .put("page", String.valueOf(page))
                .put("keywords", keywords)
                .build(), callback);
    }

    /**
     * 获取与某个产品相关的作品
     *
     * @param productId 产品id
     * @param callback  回调
     */
    public void getWorksWithProductId(int page, String productId, SimpleCallback<WorksBean> callback) {
        // The product id goes into the path and the page goes into the query.
        doGetList(String.format(Path.WORKS_ABOUT_PRODUCT, productId), ParamsBuilder.create(1).put("page",
                String.valueOf(page)).build(), callback);
    }

    /**
     * 分享回调
     *
     * @param id       作品id
     * @param callback 回调
     */
    public void shareCallback(String id, SimpleCallback<String> callback) {
        // Reports a share of the given work by posting its id as postId.
        post(Path.WORKS_SHARE_CALLBACK, ParamsBuilder.create(1).put("postId", id).build(), callback);
    }

    /**
     * 举报作品
     *
     * @param id       作品id
     * @param note     举报说明
     * @param callback 回调
     */
    public void postsReport(String id, String note, SimpleCallback<String> callback) {
        // Sends the work id and the note text as form fields.
        post(Path.WORKS_REPORTER, ParamsBuilder.create(2)
                .put("postId", id)
                .put("note", note)
                .build(), callback);
    }

    /**
     * 发送消息
     *
     * @param postId   帖子 ID
     * @param content  消息内容
     * @param callback 回调
     */
    public void sendMessage(String postId, String content, SimpleCallback<String> callback) {
        post(Path.WORKS_SEND_MESSAGE, ParamsBuilder.create(2)
                .put("postId", postId)
                .put("content", content)
                .build(), callback);
    }

    // Rethrows any throwable unchecked
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as-is, whether checked or
        // not. The method never returns; its RuntimeException return type only lets callers write
        // throw rethrow(...) to end a catch block.
        throw (T) thrown;
    }
}
