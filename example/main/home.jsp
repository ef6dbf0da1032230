<%@ page contentType="text/html;charset=UTF-8" %>
<html><head><title>Home</title></head><body>
<h1>Home</h1>
<p>User <%= session.getAttribute("ASECLENTUSER") %>, region <%= session.getAttribute("ASECLENTORGID") %>,
county <%= session.getAttribute("ASECOUNTY") %>; this page's role: <%= request.getAttribute("PRIVILEGE_VALUE") %></p>
<ul>
	<li><a href="report.jsp?id=1">Report 1</a>, <a href="report.jsp?id=2">Report 2</a></li>
	<li><a href="customer.jsp">Customer</a> (sensitive data), <a href="admin.jsp">Administration</a> (no role)</li>
	<li><a href="../logout.jsp">Logout</a></li>
</ul>
</body></html>
