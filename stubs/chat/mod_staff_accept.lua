-- Stand-in for what the maker's chat server does with a clerk's answer to "accept this customer?": the app sends
-- it to the server itself (Constant.host); it goes on to the assigning service (standin.ChatClient's "assign").
local st = require "util.stanza";
local service = "assign@"..module.host.."/desk";

module:hook("iq/host/urn:rallelin:iq:StaffAcceptUser:query", function(event)
	local answer = st.clone(event.stanza);
	answer.attr.to = service;
	module:send(answer);
	return true;
end);
