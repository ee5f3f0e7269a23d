/*
 * Holds a privacy policy in English and Chinese as four fixed, read-only lists inside an Android
 * ViewModel. The strings are built once for each ViewModel instance and survive configuration
 * changes for as long as that instance lives. The lists form two title/body pairs, one per
 * language, matched by position: the title at index i heads the body at index i, and both
 * languages use the same section order. There are no methods and nothing changes after
 * construction, so reading a section means choosing a language pair and using one index on both of
 * its lists.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel

/**
 * Has a no-argument constructor and only properties, so the default ViewModel factory can create
 * it without a custom factory. The class does no loading, formatting or language detection of its
 * own.
 */
class PrivacyPolicyViewModel: ViewModel() {

    /**
     * Eleven section headings, from index 0 "Introduction" to index 10 "How to Contact US". This
     * list sets the section order and must keep the same length and order as englishContent. If a
     * heading is added without a matching body, reading englishContent at the new index throws
     * IndexOutOfBoundsException. If entries are reordered in only one list, headings and bodies
     * become mismatched.
     */
    val englishTitle: List<String> = listOf("Introduction", "Acceptance", "Information We Collect", "International Data Transfers", "Information Security", "Third-Party Websites", "Consent and Age Restrictions", "Jurisdiction and Applicable Law", "Users in the Malaysia", "Changes to the Privacy Policy", "How to Contact US")

    /**
     * Eleven section bodies, one string per heading in englishTitle. Multi-paragraph sections are
     * joined with + and explicit "\n", so paragraph breaks and the "- " bullet lines are part of
     * the text itself rather than layout. Any view that shows a body has to render newlines for
     * these lines to appear separately. For example, index 4 pairs "Information Security" with the
     * body that begins "We strongly encourage you to safeguard your personal information". Index 8
     * indents its sub-items with two ASCII spaces before "- ".
     */
    val englishContent: List<String> = listOf("Nimbus is committed to safeguarding the privacy of our users and makes every effort to do so. We wish to ensure that you are aware of the information we collect and do not collect, as well as the methods we use to collect, store, and use it. Logs of your activity, such as browsing history, traffic destination, data content, or DNS queries, are not collected by us.",

        "We are dedicated to safeguarding your privacy. Your comprehension and adherence to Nimbus's Privacy Policy will enable us to deliver a service experience that is both efficient and satisfying. Any personal information that Nimbus acquires from you is subject to our Privacy Policy.\n" +
                "You consent to the terms of our Privacy Policy when you use the services offered by Nimbus, which includes the use of information that is collected or submitted in accordance with our Privacy Policy.",

        "When you register with Nimbus, you have the option to link an email address. It is not mandatory, as the account registration process will not be impacted by choosing not to connect your email. We will retain your information; however, we will not disclose it to any third parties except as required to fulfill the Service's functionality.\n" +
                "For instance, we may employ your information to analyze user data using third-party platform tools. We will utilize your contact information to send you notifications regarding the Service and to address customer support inquiries. By logging into the Nimbus, you have the ability to modify and access your personal information.\n" +
                "The following are the purposes for which Nimbus utilizes your email address: \n" +
                "- To send marketing information; \n" +
                "- To communicate with you about your VPN services or respond to your communications; \n" +
                "- To provide links to our Site, including password reset links. You have the option to opt out of receiving marketing emails by adhering to the opt-out process outlined in these emails.\n" +
                "Nimbus exclusively utilizes your personal information for the purposes specified in this Privacy Policy and will not disclose it to any third parties.",

        "Our service is available worldwide, and as a result, your data is transmitted through our global servers, which may or may not be located outside of your country of domicile. In order to offer you our services, we depend on a few third-party service providers. We implement measures to safeguard your information during each transfer.\n" +
                "You acknowledge and comprehend that your information will be transmitted in order to fulfill our services and comply with our Terms of Service.",

        "We strongly encourage you to safeguard your personal information. We suggest that you refrain from sharing or disclosing your Nimbus password with any other individual in any manner, including via email or phone call.\n" +
                "We will employ robust cryptographic algorithms to safeguard all public and private keys and credentials as required. These security measures are implemented to safeguard information from unauthorized access, unauthorized alteration, annihilation, or data leakage. Access to personal information is restricted to Nimbus's employees, contractors, and agents. The information acquisition requirements for operation, development, or service improvement of those officials are subject to confidentiality obligations. Upon failing to fulfill these obligations, they may be subjected to disciplinary action, which may include termination and criminal prosecution.",

        "Links to external websites that are not under the domain of Nimbus may be present on the Site. Nimbus is not accountable for the privacy practices or content of external websites.",

        "By utilizing the Site, Content, Apps, Software, or Services, you consent to the processing of your information in accordance with the terms of service and privacy policy.\n" +
                "The Services are designed for individuals who are 4 years of age or older. Please inform us immediately if you suspect that your minor has disclosed information to us.",

        "Our primary objective is to ensure the confidentiality of your information. Nimbus registered its business in Malaysia, which has incorporated data protection legislation, in order to fulfill this mission. Nimbus adheres to the laws and regulations of the server's region's law enforcement agencies.\n" +
                "Please be advised that Nimbus does not collect users' IP addresses, browsing histories, or traffic data. Furthermore, unless prohibited by law or court order, we will inform affected users of any requests for their account information.",

        "Nimbus is committed to protecting user privacy worldwide. This Privacy Policy complies with Malaysia’s Personal Data Protection Act 2010 (PDPA) and its 2024 amendments, which come into effect progressively in April and June 2025.\n" +
                "We collect and process your personal data only in the following situations:\n" +
                "1. Fulfilling commercial transactions between you and our company\n" +
                "  - Providing the VPN services and app features you request;\n" +
                "  - Managing subscriptions, processing payments, and delivering customer support.\n" +
                "2. With your explicit consent\n" +
                "  - For example, sending you promotional messages or using analytics cookies. You may withdraw consent at any time without affecting the legality of processing carried out before withdrawal.\n" +
                "3. Complying with legal obligations or safeguarding information security\n" +
                "  - For instance, detecting fraud, meeting accounting and tax requirements, or taking necessary measures in the event of a security incident.\n" +
                "If you are dissatisfied with how we handle your data, please contact us first at contact@privacy.example.",

        "In accordance with applicable privacy laws and principles, we reserve the right to modify our Privacy Policy without prior notification to you. Your continued use of the Site or Services indicates your agreement to our Privacy Policy.",

        "Please do not hesitate to reach out to us at the following email address: contact@privacy.example if you have any inquiries about our Privacy Policy or the manner in which we manage your information.")

    /**
     * The same eleven headings in Chinese, in the same positions as englishTitle. Index 8, 马来西亚用户,
     * therefore matches "Users in the Malaysia", and index 10, 联系我们, matches "How to Contact US".
     * Keeping both title lists aligned lets one index select the same section whichever language
     * is chosen.
     */
    val chineseTitle: List<String> = listOf("介绍", "同意", "信息收集", "信息传输", "信息安全", "第三方网站", "同意和年龄限制", "适用法律", "马来西亚用户", "隐私政策的变更", "联系我们")

    /**
     * Eleven Chinese bodies, aligned by index with chineseTitle and, section for section, with
     * englishContent. As in the English list, line breaks and bullet markers are embedded with
     * "\n" and + concatenation. The numbered sub-items at index 8 are indented with an ideographic
     * space before " - ", so their visual alignment comes from the string and not from any
     * styling. Punctuation also varies between entries: most use ASCII commas and colons, while
     * index 8 uses full-width marks. Text edits here must keep the count at eleven so that
     * indexing still lines up with both title lists.
     */
    val chineseContent: List<String> = listOf("云帆保护用户隐私。我们希望您了解我们收集和不收集的信息以及我们收集、使用和存储这些信息的方式。我们不会记录浏览历史记录、流量数据、数据内容或 DNS 查询。此外,我们不会记录连接日志。",

        "因为我们非常重视用户隐私,因此我们制定了隐私政策。为了让本平台为您提供满意的服务,请仔细阅读隐私政策。本政策解释了该平台如何收集个人信息。\n" +
                "使用本网站服务表明您同意接受本网站的隐私政策,并同意本平台按照以下政策收集和使用您的个人信息。",

        "在注册本平台时,您可能会选择填写您的邮箱地址;然而,填写邮箱地址不是必要的,不填写也不会影响账号注册。我们不会为满足第三方营销目的出售或出租用户个人信息,因为我们非常尊重用户数据。在某些情况下,我们可能会与第三方分享您的数据。例如,我们可能会使用第三方平台工具来分析用户数据。我们会通过您提供的联系方式向您发送服务通知并回复您的客服请求。您可以通过访问本平台修改您的个人信息。\n" +
                "云帆 使用您的电子邮件地址的原因如下: \n" +
                "- 提供访问我们网站的链接,包括密码重置电子邮件; \n" +
                "- 与您分享有关您的 VPN 服务或回应您的交流; \n" +
                "- 发送营销信息,您可以按照这些电子邮件中提到的退出程序选择不接收营销电子邮件。\n" +
                "云帆仅将您的个人信息用于本隐私政策中列出的用途。我们不会将您的个人信息卖给任何第三方。",

        "由于我们的服务遍布全球,您的数据将通过全球分布的服务器传输,这些服务器可能不在您居住的国家。为了提供我们的服务,我们依靠某些第三方服务提供商。每当我们发送您的数据时,我们都会采取措施保护它。\n" +
                "您知道,为了提供我们的服务并遵守我们的服务条款,您的信息将按照说明传输。",

        "此外,您有责任避免通过任何方式(包括电话和电子邮件)向他人透露您在本平台的登录密码或与他人分享您的个人信息。\n" +
                "如果需要,我们将使用强大的加密算法来安全地保护所有公钥和私钥,以及密码。采取了适当的安全措施来保护数据免受未经授权的访问、修改、破坏或泄露。云帆:员工、承包商和代理商无法访问个人数据。这些员工需要提供信息以运营、发展或改善我们的服务,但受保密义务的约束。如果他们不遵守这些义务,他们可能会受到纪律处分,例如解雇或刑事起诉。",

        "云帆网站可能链接到第三方网站。请注意,我们没有控制他们如何处理隐私规则,我们对此不承担任何责任。",

        "如果您使用我们的网站、内容、应用程序、软件或服务,您同意我们将根据我们的服务条款和隐私政策处理您的信息。\n" +
                "该服务只针对 4 岁以上的成年人。如果您认为您的孩子已经向我们提供了信息,请立即通知我们。",

        "我们的目标是保护您的信息安全。为了完成这一任务,云帆的注册地点是在马来西亚,该国拥有严格的数据保护法规,云帆遵守服务器所在地的法律或执法机构的要求。\n" +
                "请务必记住,云帆不会收集任何流量数据、IP 地址、浏览历史记录等信息。",

        "云帆 致力于在全球范围内保护用户隐私，本隐私政策遵循马来西亚《个人数据保护法案 2010》（“PDPA”），以及 2024 年修正案（于 2025 年 4 月及 6 月逐步生效）。\n" +
                "我们仅在以下情形收集和处理您的个人数据：\n" +
                "1. 履行您与本公司之间的商业交易\n" +
                "　 - 向您提供所请求的 VPN 服务与应用功能；\n" +
                "　 - 管理订阅、处理付款并提供客服支持。\n" +
                "2. 已取得您的明示同意\n" +
                "　 - 例如向您发送促销信息、使用分析 Cookie 等。您可随时撤回同意而不影响此前处理的合法性。\n" +
                "3. 符合法律义务或维护信息安全\n" +
                "　 - 例如侦测欺诈、遵守会计与税务要求，或在遭遇安全事件时采取必要措施。\n" +
                "若您对我们的数据处理方式不满意，可先通过 contact@privacy.example 联系我们",

        "恕不另行通知,我们的隐私政策有时可能会根据适用的法律和原则进行调整。如果您继续使用本网站或服务,您同意我们的隐私政策。",

        "如果您对我们的隐私政策或我们如何处理您的数据有任何疑问,请随时与我们联系:contact@privacy.example。")
}
