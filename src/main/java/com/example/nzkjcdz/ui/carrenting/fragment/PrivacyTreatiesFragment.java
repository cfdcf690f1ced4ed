/*
 * Shows a fixed privacy policy as formatted text inside a fragment that has a title bar.
 * getLayoutResource supplies the layout. initData then sets up the bound title bar and fills the
 * bound text view by turning the embedded HTML string into styled text. onClick closes the
 * fragment when a view with the back button id reports a click. The only state is the two bound
 * views and the constant HTML string, and initData dereferences both views, so it has to run after
 * they are bound.
 */
package com.example.nzkjcdz.ui.carrenting.fragment;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.view.TitleBarLayout;

/**
 * The fragment serves as its own click listener: initData hands this instance to the title bar's
 * back action, so those clicks arrive at onClick below.
 */
public class PrivacyTreatiesFragment  extends BaseFragment {
    /**
     * ButterKnife fills this from the view with id titleBar in the inflated layout, and it stays
     * null until that binding has run.
     */
    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    /**
     * ButterKnife binds this from the view with id tv_content, and it is the only place the policy
     * text is shown.
     */
    @BindView(R.id.tv_content)
    TextView tv_content;

    /**
     * HTML body of the privacy policy shown in {@link #tv_content}.
     */
    String privacyHtml = "<article id='ty-box'>\n" +
            "        <h2>我们保护您个人隐私的承诺</h2>\n" +
            "        <p>示例出行致力保护用户的隐私,隐私权是您重要的权利。您在使用我们的服务时, 我们可能会收集和使用您的相关信息。我们希望通过本《隐私政策》向您说 明,在使用我们的服务时,我们如何收集、使用、储存和分享这些信息,以及 我们为您提供的访问、更新、控制和保护这些信息的方式。本《隐私政策》与 您所使用的其明服务息息相关,希望您仔细阅读,在需要时,按照本《隐私政 策》的指引,作出您认为适当的选择。本《隐私政策》中涉及的相关技术词汇,我们尽量以简明扼要的表述,并提供进一步说明的链接,以便您的理解。您使用或继续使用我们的服务,即意味着同意我们按照本《隐私政策》收集、使用、储存和分享您的相关信息。</p>\n" +
            "        <h3>我们可能收集的信息</h3>\n" +
            "            <p>我们提供服务时,可能会收集、储存和使用下列与您有关的信息。如果您不提供相关信息,可能无法注册成为我们的用户或无法享受您所请求的信息、商品、或服务,或者无法达到相关服务拟达到的效果。</p>\n" +
            "            <h3>您提供的信息</h3>\n" +
            "            <p>您在注册账户或使用我们的服务时，向我们提供的相关个人信息或企业信息，例如姓名、身份证件号码、电话号码、电子邮箱、账户信息等；</p>\n" +
            "            <p>您通过我们的服务向其他方提供的共享信息，以及您使用我们的服务时所储存的信息。</p>\n" +
            "            <h3>其他方分享的您的信息</h3>\n" +
            "            <p>其他方使用我们的服务时所提供有关您的共享信息。</p>\n" +
            "            <h3>我们获取的您的信息</h3>\n" +
            "            <p>您使用服务时我们可能收集如下信息：</p>\n" +
            "            <p>日志信息，指您使用我们的服务时，系统可能通过cookies、web、app或其他方式自动采集的技术信息，包括：设备或软件信息，例如您的移动设备、网页浏览器或用于接入我们服务的其他程序所提供的配置信息、您的IP地址和移动设备所用的版本和设备识别码；</p>\n" +
            "            <p>在使用我们服务时搜索或浏览的信息，例如您使用的网页搜索词语、访问的社交媒体页面url地址，以及您在使用我们服务时浏览或要求提供的其他信息和内容详情；</p>\n" +
            "            <p>有关您曾使用的移动应用（APP）和其他软件的信息，以及您曾经使用该等移动应用和软件的信息；</p>\n" +
            "            <p>您通过我们的服务进行通讯的信息，例如曾通讯的账号，以及通讯时间、数据和时长；</p>\n" +
            "            <p>您通过我们的服务分享的内容所包含的信息（元数据），例如拍摄或上传的共享照片或录像的日期、时间或地点等。</p>\n" +
            "            <p>位置信息，指您开启设备定位功能并使用我们基于位置提供的相关服务时，收集的有关您位置的信息，包括：您通过具有定位功能的移动设备使用我们的服务时，通过GPS或WiFi等方式收集的您的地理位置信息；</p>\n" +
            "            <p>您或其他用户提供的包含您所处地理位置的实时信息，例如您提供的账户信息中包含的您所在地区信息，您或其他人上传的显示您当前或曾经所处地理位置的共享信息，您或其他人共享的照片包含的地理标记信息；</p>\n" +
            "            <p>您可以通过关闭定位功能，停止对您的地理位置信息的收集。</p>\n" +
            "            <p>客户端信息，包括但不限于您的IP地址、操作系统版本信息、登录记录、指令信息等；</p>\n" +
            "            <p>其他根据服务的需要而收集的您的信息，包括但不限于您对服务的意见、建议、您曾经使用或经常使用的服务、功能、使用场景和使用习惯等信息。</p>\n" +
            "            <h3>我们可能如何使用信息</h3>\n" +
            "            <p>我们可能将在向您提供服务的过程之中所收集的信息用作下列用途：</p>\n" +
            "            <p>向您提供服务；</p>\n" +
            "            <p>在我们提供服务时，用于身份验证、客户服务、安全防范、诈骗监测、存档和备份用途，确保我们向您提供的产品和服务的安全性；</p>\n" +
            "            <p>帮助我们设计新服务，改善我们现有服务；</p>\n" +
            "            <p>使我们更加了解您如何接入和使用我们的服务，从而针对性地回应您的个性化需求，例如语言设定、位置设定、个性化的帮助服务和指示，或对您和其他用户作出其他方面的回应；</p>\n" +
            "            <p>向您提供与您更加相关的广告以替代普遍投放的广告；</p>\n" +
            "            <p>评估我们服务中的广告和其他促销及推广活动的效果，并加以改善；</p>\n" +
            "            <p>软件认证或管理软件升级；</p>\n" +
            "            <p>让您参与有关我们产品和服务的调查。开展与服务相关的市场活动，向您推送最新的市场活动信息及优惠方案；</p>\n" +
            "            <p>协助国家司法、行政、安全机关等权利机构开展调查，并遵守适用法律法规及其他向有权机构承诺之义务。</p>\n" +
            "            <p>为了让您有更好的体验、改善我们的服务或您同意的其他用途，在符合相关法律法规的前提下，我们可能将通过某一项服务所收集的信息，以汇集信息或者个性化的方式，用于我们的其他服务。例如，在您使用我们的一项服务时所收集的信息，可能在另一服务中用于向您提供特定内容，或向您展示与您相关的、非普遍推送的信息。如果我们在相关服务中提供了相应选项，您也可以授权我们将该服务所提供和储存的信息用于我们的其他服务。</p>\n" +
            "            <h3>您如何访问和控制自己的个人信息</h3>\n" +
            "            <p>我们将尽一切可能采取适当的技术手段，保证您可以访问、更新和更正自己的注册信息或使用我们的服务时提供的其他个人信息。在访问、更新、更正和删除前述信息时，我们可能会要求您进行身份验证，以保障账户安全。如果您希望删除或更正您的信息，请通过相关网页所载的联系方式与我们联系。</p>\n" +
            "            <h3>我们可能分享的信息</h3>\n" +
            "            <p>除以下情形外，未经您同意，我们以及我们的关联公司不会与任何第三方分享您的个人信息：</p>\n" +
            "            <p>我们以及我们的关联公司，可能将您的个人信息与我们的关联公司、合作伙伴及第三方服务供应商、承包商及代理（例如代表我们发出电子邮件或推送通知的通讯服务提供商、为我们提供位置数据的地图服务供应商）分享（他们可能并非位于您所在的法域），用作下列用途：向您提供我们的服务；</p>\n" +
            "            <p>实现“我们可能如何使用信息”部分所述目的；</p>\n" +
            "            <p>履行我们在《用户使用协议》或本《隐私政策》中的义务和行使我们的权利；</p>\n" +
            "            <p>理解、维护和改善我们的服务。</p>\n" +
            "            <p>根据法律法规的规定及商业惯例，接受第三方的审计或尽职调查时，可能向其提供您的相关信息。</p>\n" +
            "            <p>根据法律法规的规定或行政机关、司法机构等有权机关要求，向其提供您的相关信息。</p>\n" +
            "            <p>如我们或我们的关联公司与任何上述第三方分享您的个人信息，我们将努力确保该等第三方在使用您的个人信息时遵守本《隐私政策》及我们要求其遵守的其他适当的保密和安全措施。</p>\n" +
            "            <p>随着我们业务的持续发展，我们以及我们的关联公司有可能进行合并、收购、资产转让或类似的交易，您的个人信息有可能作为此类交易的一部分而被转移。我们将在转移前通知您。</p>\n" +
            "            <p>我们或我们的关联公司还可能为以下需要而保留、保存或披露您的个人信息：遵守适用的法律法规；</p>\n" +
            "            <p>遵守法院命令或其他法律程序的规定；</p>\n" +
            "            <p>遵守相关政府机关的要求；</p>\n" +
            "            <p>为遵守适用的法律法规、维护社会公共利益，或保护我们的客户、我们或我们的集团公司、其他用户或雇员的人身和财产安全或合法权益所合理必需的用途。</p>\n" +
            "            <h3>信息安全保护</h3>\n" +
            "            <p>我们仅在本《隐私政策》所述目的所必需的期间和法律法规要求的时限内保留您的个人信息。</p>\n" +
            "            <p>我们使用各种安全技术和程序，以防信息的丢失、不当使用、未经授权阅览或披露。例如，在某些服务中，我们将利用数据传输加密（例如SSL）、数据存储加密来保护您提供的个人信息。</p>\n" +
            "            <h3>隐私政策的适用范围</h3>\n" +
            "            <p>除本《隐私政策》另有规定外，本《隐私条款》所用词语将与《用户使用协议》所定义的词语具有相同的涵义</p>\n" +
            "            <p>除本《隐私政策》另有规定外，本《隐私条款》所用词语将与《用户使用协议》所定义的词语具有相同的涵义</p>\n" +
            "            <p>通过我们的服务而接入的第三方服务（包括任何第三方网站）收集的信息；</p>\n" +
            "            <p>通过在我们服务中进行广告服务的其他公司或机构所收集的信息。</p>\n" +
            "            <h3>变更</h3>\n" +
            "            <p>我们可能适时修订本《隐私政策》的条款，该等修订构成本《隐私政策》的一部分。如该等修订造成您在本《隐私政策》下权利的实质减少，我们将在修订生效前通过在主页上显著位置提示或向您发送电子邮件或以其他方式通知您。在该种情况下，若您继续使用我们的服务，即表示同意受经修订的本《隐私政策》的约束。</p>\n" +
            "    </article>";

    @Override
    protected int getLayoutResource() {
        // The layout must contain views with the ids titleBar and tv_content, because ButterKnife
        // fails to bind a required field whose view is absent.
        return R.layout.fragment_privacy_treaties;
    }

    @Override
    protected void initData() {
        // The title is fixed here rather than taken from the layout, so the same title bar view
        // can show a different heading on other screens.
        titleBar.setTitle("隐私政策");
        // Passes this fragment as the listener, so a click on the back control is delivered to
        // onClick, where it is matched by view id.
        titleBar.setBackOnClick(this);
        // Makes the back control visible so the user can reach the close path in onClick.
        titleBar.setBackVisibility(View.VISIBLE);
        // Html.fromHtml turns the h2, h3 and p tags into headings and paragraph breaks. Tags it
        // does not know, such as article, are dropped but their text is kept. The literal newlines
        // and indentation in the string are treated as whitespace, so the visible line breaks come
        // only from the tags.
        tv_content.setText(Html.fromHtml(privacyHtml));
    }

    @Override
    public void onClick(View v) {
        // The dispatch is by view id, so only a click from the view with id iv_back has an effect.
        // A click from any other view falls to the default case and is ignored.
        switch (v.getId()){
            case R.id.iv_back:
                // Closing is left to BaseFragment's finishFragment, and this class keeps no state
                // of its own that would need clearing first.
                finishFragment();
                break;
            default: break;
        }
    }
}
