<%@ page contentType="text/html;charset=UTF-8" %>
<html><head><title>Report</title></head><body>
<h1>Report <%= request.getParameter("id") == null ? "" : request.getParameter("id").replaceAll("\\D", "") %></h1>
<p>Role: <%= request.getAttribute("PRIVILEGE_VALUE") %>. <a href="home.jsp">Home</a></p>
</body></html>
