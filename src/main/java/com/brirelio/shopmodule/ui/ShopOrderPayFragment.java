/*
 * Drives the payment of one order. initData loads the order for the transaction id and showOrder
 * draws it. A coupon picked on the coupon screen comes back through onActivityResult, is kept in
 * mCardBean and lowers the shown price. A pay click asks the server for pay data for that
 * transaction, sending the chosen card id and the pay type. It then hands the data to the Alipay
 * or WeChat payer, which answers through mPayCallback. Closing the order also ends the screen, but
 * only after the server confirms.
 */
package com.brirelio.shopmodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.baselib.utils.BigDecimalUtils;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.shop.yfs.OrderBean;
import com.brirelio.basemodule.bean.shop.yfs.PayOrderBean;
import com.brirelio.basemodule.bean.shop.yfs.YfsCardBean;
import com.brirelio.basemodule.fragment.TitleBarFragment;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.pay.PayCallback;
import com.brirelio.pay.PayHelper;
import com.brirelio.pay.PayType;
import com.brirelio.shopmodule.R;
import com.brirelio.shopmodule.api.YfsApi;

import java.math.BigDecimal;

/**
 * Order payment (opened by route with the transaction id under "key_id"): shows the order, lets
 * the user pick a coupon (ShopCouponFragment), pays through WeChat or Alipay and closes the order.
 * A paid order ends the screen with RESULT_OK; an unpaid one stays open.
 */
@Route(path = RouterUrls.ShopModuleUrls.SHOP_ORDER_PAY_FRAGMENT)
public class ShopOrderPayFragment extends TitleBarFragment<BaseActivity> {

    /**
     * Bound to this fragment, and created when the fragment instance is constructed, before
     * initView or initData run.
     */
    protected YfsApi mApi = YfsApi.create(this);
    /**
     * The "key_id" argument, set in initData and reused by every request here.
     */
    protected String mTransactionId;
    /**
     * Null until the detail request succeeds; showOrder, the coupon click and pay all do nothing
     * while it is null.
     */
    protected OrderBean mOrderBean;
    /**
     * The chosen coupon, or null for none; it changes the shown price and the card id sent with
     * pay.
     */
    protected YfsCardBean mCardBean;
    protected TextView mOrderNo;
    protected TextView mPrice;
    protected TextView mCoupon;

    @Override
    protected int getLayoutId() {
        return R.layout.shop_fragment_order_pay;
    }

    @Override
    protected void initView() {
        setTitle("订单支付");
        mOrderNo = findViewById(R.id.tv_order_no);
        mPrice = findViewById(R.id.tv_order_price);
        mCoupon = findViewById(R.id.tv_coupon);
        setOnClickListener(R.id.tv_coupon, R.id.tv_pay_wechat, R.id.tv_pay_ali, R.id.tv_close_order);
    }

    @Override
    protected void initData() {
        // The detail is not requested again after a coupon is chosen; only the price shown on the
        // screen is redrawn.
        mTransactionId = getString("key_id");
        mApi.getOrderDetailInfo(mTransactionId, new SimpleCallback<OrderBean>(OrderBean.class) {
            @Override
            public void onSuccess(PageResponse<OrderBean> response) {
                super.onSuccess(response);
                mOrderBean = response.getData();
                showOrder();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                showToast(msg);
            }
        });
    }

    /** The order number, the price to pay (total less the chosen coupon) and the coupon. */
    protected void showOrder() {
        if (mOrderBean == null) {
            return;
        }
        mOrderNo.setText(String.format("订单号：%s", mOrderBean.getOrderNo()));
        // For example, a total of 59.9 with a discount of 10 shows 49.9. A discount of 80 would
        // give -20.1, which max clamps to 0.
        BigDecimal price = BigDecimal.valueOf(mOrderBean.getTotalPrice());
        if (mCardBean != null) {
            price = price.subtract(BigDecimal.valueOf(mCardBean.getDiscount())).max(BigDecimal.ZERO);
        }
        mPrice.setText(String.format("¥%s", BigDecimalUtils.currencyFormatNew(price)));
        // The coupon line shows the coupon's name and its discount, not the amount actually taken
        // off, which can be smaller after clamping.
        mCoupon.setText(mCardBean == null ? "选择优惠券" : String.format("%s  -¥%s", mCardBean.getName(),
                BigDecimalUtils.currencyFormatNew(BigDecimal.valueOf(mCardBean.getDiscount()))));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_coupon) {
            // Coupons are offered against the loaded order, so the click is ignored until the
            // detail has arrived; the current coupon is passed along as the preselection.
            if (mOrderBean != null) {
                ShopCouponFragment.startShopCouponActivityForResult(this, mOrderBean, mCardBean);
            }
        } else if (id == R.id.tv_pay_wechat) {
            pay(PayType.WECHAT);
        } else if (id == R.id.tv_pay_ali) {
            pay(PayType.ALI);
        } else if (id == R.id.tv_close_order) {
            closeOrder();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled coupon screen (not RESULT_OK) keeps the current coupon.
        if (requestCode == ShopCouponFragment.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // No bean in the result means the user chose no coupon.
            mCardBean = data == null ? null : (YfsCardBean) data.getSerializableExtra("key_bean");
            showOrder();
        }
    }

    protected void pay(PayType type) {
        if (mOrderBean == null) {
            return;
        }
        // A null card id is sent when no coupon is chosen.
        String cardId = mCardBean == null ? null : mCardBean.getMemberCardId();
        mApi.getOrderPayInfo(mTransactionId, cardId, PayHelper.convertPayType(type), new SimpleCallback<PayOrderBean>(PayOrderBean.class) {
            @Override
            public void onSuccess(PageResponse<PayOrderBean> response) {
                super.onSuccess(response);
                PayOrderBean payOrder = response.getData();
                // A null pay body or a closed activity ends the attempt silently, with no toast.
                if (payOrder == null || activityIsDied()) {
                    return;
                }
                // Any type other than ALI takes the WeChat branch.
                if (type == PayType.ALI) {
                    PayHelper.createAliPay().pay(getAttachActivity(), payOrder.getAlipayOrderString(), mPayCallback);
                } else {
                    PayHelper.createWechatPay(getAttachActivity()).pay(payOrder.getWechatPayObj(), mPayCallback);
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                showToast(msg);
            }
        });
    }

    /**
     * Shared by both payers, so both report through the same three outcomes.
     */
    protected final PayCallback mPayCallback = new PayCallback() {
        @Override
        public void onSuccess() {
            showToast("支付成功");
            // RESULT_OK is set only while the activity lives, then the screen finishes either way.
            if (!activityIsDied()) {
                getAttachActivity().setResult(Activity.RESULT_OK);
            }
            finish();
        }

        @Override
        public void onError(int code, String message) {
            // An error with an empty message still tells the user that the payment did not
            // complete; the screen stays open for another try.
            showToast(TextUtils.isEmpty(message) ? "支付未完成" : message);
        }

        @Override
        public void onCancel() {
            showToast("支付已取消");
        }
    };

    /**
     * The screen finishes only when the server confirms the close; on error it stays open with the
     * server's message.
     */
    protected void closeOrder() {
        mApi.closeOrderPay(mTransactionId, new SimpleCallback<String>(String.class) {
            @Override
            public void onSuccess(PageResponse<String> response) {
                super.onSuccess(response);
                showToast("订单已关闭");
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                showToast(msg);
            }
        });
    }
}
